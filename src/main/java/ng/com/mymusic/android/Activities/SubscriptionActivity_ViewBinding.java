/*
 * Fills the six @BindView fields of SubscriptionActivity with the views found by their ids,
 * checking each view's type, and unbind sets them back to null. findRequiredViewAsType throws when
 * a required view is missing, so binding fails at once instead of leaving a null field.
 */
package ng.com.mymusic.android.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ng.com.mymusic.android.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null marks that the bindings are already released.
   */
  private SubscriptionActivity target;

  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    // Uses the window's decor view as the search root, which covers the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target, View source) {
    this.target = target;

    target.subButton = Utils.findRequiredViewAsType(source, R.id.subscribe_btn, "field 'subButton'", Button.class);
    target.subCancelText = Utils.findRequiredViewAsType(source, R.id.sub_cancel_text, "field 'subCancelText'", TextView.class);
    target.cancelSubButton = Utils.findRequiredViewAsType(source, R.id.cancel_subscription_button, "field 'cancelSubButton'", Button.class);
    target.subStatusTextView = Utils.findRequiredViewAsType(source, R.id.user_sub_status_text_view, "field 'subStatusTextView'", TextView.class);
    target.subCostTextView = Utils.findRequiredViewAsType(source, R.id.user_sub_cost_text_view, "field 'subCostTextView'", TextView.class);
    target.subExpiryDateTextView = Utils.findRequiredViewAsType(source, R.id.user_sub_exp_date_text_view, "field 'subExpiryDateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionActivity target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subButton = null;
    target.subCancelText = null;
    target.cancelSubButton = null;
    target.subStatusTextView = null;
    target.subCostTextView = null;
    target.subExpiryDateTextView = null;
  }
}
