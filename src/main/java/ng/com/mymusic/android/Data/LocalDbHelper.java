/*
 * Opens the app's SQLite database file, LocalDatabase.db, at version 1 through SQLiteOpenHelper.
 * onCreate creates no tables and only keeps the database handle. createPlayListEntry uses that
 * handle to create a table named by its name argument, with an _id key and five text columns.
 */
package ng.com.mymusic.android.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

import ng.com.mymusic.android.Models.Song;

public class LocalDbHelper extends SQLiteOpenHelper {
    private String LOG_TAG = "MyMusic Local Database ";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing here.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "LocalDatabase.db";
    private SQLiteDatabase sqLiteDatabase;

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    public LocalDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is first created, so
        // sqLiteDatabase is set only in that case. createPlayListEntry needs it to be set.
        this.sqLiteDatabase = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createPlayListEntry(String name, ArrayList<Song> playlist, int type){

        // IF NOT EXISTS means a second call with the same name leaves the existing table and its
        // rows untouched.
        String SQL_CREATE_ENTRIES =
                "CREATE TABLE IF NOT EXISTS " + name + " (" +
                        FeedEntry._ID + " INTEGER PRIMARY KEY," +
                        "name" + TEXT_TYPE + COMMA_SEP +
                        "id" + TEXT_TYPE + COMMA_SEP +
                        "playlistImage" + TEXT_TYPE + COMMA_SEP+
                        "creationDate" + TEXT_TYPE + COMMA_SEP+
                        "tracksCount" + TEXT_TYPE +
                        " )";



        this.sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);

    }


    /* Inner class that defines the table names */
    public static class FeedEntry implements BaseColumns {
        private static final String SYSTEM_PLAYLIST_TABLE_NAME = "SystemPlaylist";
        private static final String USER_PLAYLIST_TABLE_NAME = "UserPlaylist";
    }


}
