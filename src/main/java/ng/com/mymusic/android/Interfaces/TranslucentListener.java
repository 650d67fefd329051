/*
 * Callback that is handed an alpha value for translucency.
 */
package ng.com.mymusic.android.Interfaces;

public interface TranslucentListener {
    public void onTranslucent(float alpha);
}
