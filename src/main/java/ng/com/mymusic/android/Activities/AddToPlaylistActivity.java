/*
 * Lets the user add one song, passed in the intent as JSON, to one of their playlists, and create
 * or delete playlists along the way. onCreate wires up the buttons and the list, then fills the
 * list through refreshPlaylistSongsFromApi. Each network action (refresh, create, delete and add)
 * shows a non-cancelable progress dialog, runs a blocking call in an AsyncTask through
 * App.runAsyncTask, and posts the result back to the UI thread to dismiss the dialog. Creating or
 * deleting a playlist refreshes the list on success, while adding the song closes the screen.
 */
package ng.com.mymusic.android.Activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Adapters.PlaylistsRecyclerAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.CreatePlaylistDialog;
import ng.com.mymusic.android.Fragments.PlaylistTapView;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Networking.JSONDeleter;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.R;

public class AddToPlaylistActivity extends BaseActivity {
    /**
     * Last tapped row; addSongToPlaylist reads it only for its dialog label, while the playlist ID
     * is passed in separately.
     */
    int currentPosition = 0;
    /**
     * Replaced as a whole on each refresh; row positions from the touch listener index into
     * whichever list it holds at that moment.
     */
    List<Playlist> mainPlaylist;
    PlaylistsRecyclerAdapter playlistsRecyclerAdapter;
    RecyclerView recyclerView;
    /**
     * Decoded from the intent in onCreate; Gson returns null for a null JSON string, so it stays
     * null when the extra is missing.
     */
    Song songToAdd = null;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is fetched on KitKat and above, but the status bar colour is set only on
        // Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
        setContentView(R.layout.activity_add_to_playlist);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.songToAdd = new Gson().fromJson(getIntent().getStringExtra("com.ng.mymusic.android.song.gson"), Song.class);
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddToPlaylistActivity.this.finish();
            }
        });
        ((Button) findViewById(R.id.create_playlist_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CreatePlaylistDialog dialog = new CreatePlaylistDialog(AddToPlaylistActivity.this);
                dialog.setOnOkClickAction(new Runnable() {
                    @Override
                    public void run() {
                        // Names longer than two characters are accepted, so "abc" passes and "ab"
                        // gets the too-short toast. The dialog is dismissed in every case.
                        String playlistName = dialog.getEditTextContent();
                        if (playlistName != null) {
                            if (playlistName.length() > 2) {
                                AddToPlaylistActivity.this.createPlaylist(new Playlist(playlistName));
                            } else {
                                Toast.makeText(AddToPlaylistActivity.this, "Sorry, that playlist name is too short", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddToPlaylistActivity.this, "that doesn't seem right, check the name again", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.add_to_playlist_recycler);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mainPlaylist = new ArrayList<>();
        // Starts with an empty list, so the recycler has an adapter before the first fetch
        // returns.
        this.playlistsRecyclerAdapter = new PlaylistsRecyclerAdapter(this.mainPlaylist, this);
        this.recyclerView.setAdapter(this.playlistsRecyclerAdapter);
        this.recyclerView.addOnItemTouchListener(new RecyclerItemListener(this, this.recyclerView, new RecyclerItemListener.RecyclerTouchListener() {
            @Override
            public void onClickItem(View v, final int position) {
                AddToPlaylistActivity.this.currentPosition = position;
                MaterialDialog dialog = new MaterialDialog.Builder(AddToPlaylistActivity.this).positiveText("Yes").negativeText("No").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The playlist is looked up when Yes is pressed, against whatever
                        // mainPlaylist holds at that time, using the row captured at the tap.
                        AddToPlaylistActivity.this.addSongToPlaylist(AddToPlaylistActivity.this.songToAdd, AddToPlaylistActivity.this.mainPlaylist.get(position).getPlaylistID());
                        dialog.dismiss();
                    }
                }).build();
                dialog.setTitle("Info");
                dialog.setContent("Add '" + AddToPlaylistActivity.this.songToAdd.getTitle() + "' by " + AddToPlaylistActivity.this.songToAdd.getArtisteName() + " to " + AddToPlaylistActivity.this.mainPlaylist.get(position).getPlaylistName() + "?");
                dialog.show();
            }

            // Long presses do nothing on this screen.
            @Override
            public void onLongClickItem(View v, int position) {
            }

            @Override
            public void onItemMenuClick(View v, final int position) {
                AddToPlaylistActivity.this.currentPosition = position;
                // Passes a runnable that deletes the playlist at the tapped row.
                new PlaylistTapView(AddToPlaylistActivity.this, AddToPlaylistActivity.this.mainPlaylist.get(position).getPlaylistName(), new Runnable() {
                    @Override
                    public void run() {
                        AddToPlaylistActivity.this.deletePlaylist(AddToPlaylistActivity.this.mainPlaylist.get(position));
                    }
                }).show();
            }
        }));
        refreshPlaylistSongsFromApi();
    }

    /**
     * The list is not changed locally; on success it is fetched again from the server, on failure
     * only a toast appears.
     */
    private void deletePlaylist(final Playlist playlist) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this).content("Deleting " + playlist.getPlaylistName()).typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();
        dialog.show();
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // doInBackground runs off the main thread, so the dialog and toasts are touched
                // only inside the runOnUiThread callback.
                final boolean isSuccess = new JSONDeleter(AddToPlaylistActivity.this).deletePlaylist(playlist);
                AddToPlaylistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (isSuccess) {
                            Toast.makeText(AddToPlaylistActivity.this, "Deleted " + playlist.getPlaylistName() + " successfully", Toast.LENGTH_SHORT).show();
                            AddToPlaylistActivity.this.refreshPlaylistSongsFromApi();
                            return;
                        }
                        Toast.makeText(AddToPlaylistActivity.this, "Could not delete playlist", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        });
    }

    private void addSongToPlaylist(final Song song, final String playListId) {
        // The label uses the playlist at currentPosition, while the request uses the playListId
        // argument.
        final MaterialDialog dialog = new MaterialDialog.Builder(this).content("Adding song to " + this.mainPlaylist.get(this.currentPosition).getPlaylistName()).typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();
        dialog.show();
        Toast.makeText(this, "Starting Creation", Toast.LENGTH_SHORT);
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final boolean isSuccess = new JSONPoster(AddToPlaylistActivity.this).addSongToPlaylist(song, playListId);
                AddToPlaylistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (isSuccess) {
                            // On success the screen closes with no toast.
                            AddToPlaylistActivity.this.finish();
                            return;
                        }
                        Toast.makeText(AddToPlaylistActivity.this, "Could not add song", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        });
    }

    private void createPlaylist(final Playlist playList) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this).content("Creating " + playList.getPlaylistName()).typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();
        dialog.show();
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The success toast shows before the refresh, and the refresh then shows its own
                // progress dialog.
                final boolean isSuccess = new JSONPoster(AddToPlaylistActivity.this).addPlaylist(playList);
                AddToPlaylistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (isSuccess) {
                            Toast.makeText(AddToPlaylistActivity.this, "Created " + playList.getPlaylistName() + " successfully", Toast.LENGTH_SHORT).show();
                            AddToPlaylistActivity.this.refreshPlaylistSongsFromApi();
                            return;
                        }
                        Toast.makeText(AddToPlaylistActivity.this, "Could not create playlist", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        });
    }

    /**
     * Fetches the user's playlists in the background. A null result leaves the current list and
     * adapter untouched, but the progress dialog is dismissed either way.
     */
    private void refreshPlaylistSongsFromApi() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this).content("Refreshing Playlists").typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();
        dialog.show();
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final List<Playlist> playlists = new JSONGetter(AddToPlaylistActivity.this).getUserPlayLists();
                AddToPlaylistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (playlists != null) {
                            // An empty result shows a toast, and then the empty list.
                            if (playlists.size() == 0) {
                                Toast.makeText(AddToPlaylistActivity.this, "No Playlist Available", Toast.LENGTH_SHORT).show();
                            }
                            AddToPlaylistActivity.this.mainPlaylist = playlists;
                            // A new adapter is built and set, rather than the old one being
                            // notified, so that the recycler shows the new list object.
                            AddToPlaylistActivity.this.playlistsRecyclerAdapter = new PlaylistsRecyclerAdapter(AddToPlaylistActivity.this.mainPlaylist, AddToPlaylistActivity.this);
                            AddToPlaylistActivity.this.recyclerView.setAdapter(AddToPlaylistActivity.this.playlistsRecyclerAdapter);
                        }
                    }
                });
                return null;
            }
        });
    }
}
