/*
 * Assigns the onboarding screen's next button from the layout to PreOnBoardingActivity.nextButton,
 * and clears it on unbind, which throws if called twice.
 */
package ng.com.mymusic.android.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.RegularButton;

public class PreOnBoardingActivity_ViewBinding implements Unbinder {
  private PreOnBoardingActivity target;

  @UiThread
  public PreOnBoardingActivity_ViewBinding(PreOnBoardingActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreOnBoardingActivity_ViewBinding(PreOnBoardingActivity target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_screen_btn, "field 'nextButton'", RegularButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreOnBoardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field lets the button be released along with the view tree.
    target.nextButton = null;
  }
}
