/*
 * Binds the playlist screen's views to fields of PlaylistActivity and later clears them. The
 * constructor looks each view up by id under a root view and assigns it to the matching activity
 * field. unbind drops the activity reference first, so a second call fails, and then nulls the
 * same ten fields.
 */
package ng.com.mymusic.android.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.SquareImageView;

public class PlaylistActivity_ViewBinding implements Unbinder {
  private PlaylistActivity target;

  @UiThread
  public PlaylistActivity_ViewBinding(PlaylistActivity target) {
    // With no root given, the window's decor view is used, so the activity's content view must
    // already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaylistActivity_ViewBinding(PlaylistActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field if the id is absent or the
    // view is not of the given class.
    target.removeTrackButton = Utils.findRequiredViewAsType(source, R.id.remove_from_playlist_btn, "field 'removeTrackButton'", Button.class);
    target.gotoAlbumButton = Utils.findRequiredViewAsType(source, R.id.go_to_albums_btn, "field 'gotoAlbumButton'", Button.class);
    target.gotoArtisteButton = Utils.findRequiredViewAsType(source, R.id.go_to_artiste_btn, "field 'gotoArtisteButton'", Button.class);
    target.tapLayout = Utils.findRequiredViewAsType(source, R.id.tap_menu_layout, "field 'tapLayout'", RelativeLayout.class);
    // tintView is kept as a plain View, so no type check is made on it.
    target.tintView = Utils.findRequiredView(source, R.id.tint_view_player, "field 'tintView'");
    target.cancelTap = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelTap'", Button.class);
    target.artistePhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'artistePhoto'", SquareImageView.class);
    target.artisteText = Utils.findRequiredViewAsType(source, R.id.artiste_text, "field 'artisteText'", TextView.class);
    target.albumText = Utils.findRequiredViewAsType(source, R.id.album_text, "field 'albumText'", TextView.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'downloadProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what makes a repeated unbind reach the
    // throw above.
    this.target = null;

    target.removeTrackButton = null;
    target.gotoAlbumButton = null;
    target.gotoArtisteButton = null;
    target.tapLayout = null;
    target.tintView = null;
    target.cancelTap = null;
    target.artistePhoto = null;
    target.artisteText = null;
    target.albumText = null;
    target.downloadProgressBar = null;
  }
}
