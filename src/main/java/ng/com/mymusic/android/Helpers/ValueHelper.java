/*
 * Shared integer and string codes for player state, playlist type, player media events and
 * subscription notice kinds.
 */
package ng.com.mymusic.android.Helpers;

public class ValueHelper {

    public static int PLAYER_STATE_PLAYING = 1;
    public static int PLAYER_STATE_PAUSED = 0;
    public static int PLAYER_STATE_LOADING = 2;


    public static int PLAYLIST_TYPE_SYSTEM = 0;
    public static  int PLAYLIST_TYPE_USER = 1;

    public static String PLAYER_MEDIA_EVENT = "player_media_event";
    public static int PLAYER_TOGGLE_SONG_STATUS = 300;
    public static int PLAYER_NEXT_SONG = 100;
    public static int PLAYER_PREV_SONG = 200;



    /**
     * These are final constants, so unlike the fields above they can serve as switch case labels.
     */
    public static class SubNotificationOptions{
        public static  final int TRIAL = 0;
        public static  final int EXPIRED = 1;
        public static  final int TRIAL_SONG_LIMIT = 2;

    }
}
