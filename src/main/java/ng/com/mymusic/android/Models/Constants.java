/*
 * Groups custom notification intent action strings, a foreground notification id and a loader for
 * the default album art bitmap.
 */
package ng.com.mymusic.android.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ng.com.mymusic.android.R;

public class Constants {

    /**
     * Fields of an interface are implicitly public, static and final, so these act as constants
     * without the final keyword.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "ng.com.mymusic.android.customnotification.action.main";
        public static String INIT_ACTION = "ng.com.mymusic.android.customnotification.action.init";
        public static String PREV_ACTION = "ng.com.mymusic.android.customnotification.action.prev";
        public static String PLAY_ACTION = "ng.com.mymusic.android.customnotification.action.play";
        public static String NEXT_ACTION = "ng.com.mymusic.android.customnotification.action.next";
        public static String STARTFOREGROUND_ACTION = "ng.com.mymusic.android.customnotification.action.startforeground";
        public static String STARTFOREGROUND_ACTION_PAUSED = "ng.com.mymusic.android.customnotification.action.pausestartforeground";
        public static String STOPFOREGROUND_ACTION = "ng.com.mymusic.android.customnotification.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        /**
         * Android's startForeground requires a non-zero notification id.
         */
        public static int FOREGROUND_SERVICE = 101;
    }

    /**
     * Decodes the launcher drawable with default options. A decode failure, or a caught Exception
     * or Error such as OutOfMemoryError, leaves the result null, so callers must handle null.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.mymusic_ic_laucher, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

}
