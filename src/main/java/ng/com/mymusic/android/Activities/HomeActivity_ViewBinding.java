/*
 * Connects HomeActivity's subscription-free indicator and subscribe button to its fields, and
 * clears them again through ButterKnife's Unbinder.
 */
package ng.com.mymusic.android.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ng.com.mymusic.android.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or the view has another type.
    target.subFreeIndicator = Utils.findRequiredViewAsType(source, R.id.sub_free_indicator, "field 'subFreeIndicator'", RelativeLayout.class);
    target.subStatusButton = Utils.findRequiredViewAsType(source, R.id.sub_status_subscribe_btn, "field 'subStatusButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subFreeIndicator = null;
    target.subStatusButton = null;
  }
}
