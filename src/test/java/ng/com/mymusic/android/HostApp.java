package ng.com.mymusic.android;

/**
 * The app as its host runs it: Android gives every app a native library folder, which Fresco's
 * loader reads at start and Robolectric leaves empty; set in robolectric.properties.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
