/*
 * Holds the app's C2D_MESSAGE custom permission name as a constant.
 */
package ng.com.mymusic.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ng.com.mymusic.android.permission.C2D_MESSAGE";
    }
}
