/*
 * Connects PaymentActivity's package-visible view fields to the views in its layout and clears
 * them again. The constructor looks up each required id in a source view and assigns the result to
 * the matching field. unbind sets every one of those fields back to null and can run only once per
 * binding.
 */
package ng.com.mymusic.android.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.CreditCardEditText;
import ng.com.mymusic.android.Views.ExpirationDateEditText;
import ng.com.mymusic.android.Views.MyEditText;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // Without an explicit view, lookups search the whole window through its decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type raises an exception whose
    // message names the field given here.
    target.payButton = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'payButton'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.pay_scroll_view, "field 'scrollView'", ScrollView.class);
    // headerBackground is a plain View, so it is found without a type check.
    target.headerBackground = Utils.findRequiredView(source, R.id.header_background, "field 'headerBackground'");
    target.creditCardEditText = Utils.findRequiredViewAsType(source, R.id.card_number_edit_text, "field 'creditCardEditText'", CreditCardEditText.class);
    target.cardExpirationDateEditText = Utils.findRequiredViewAsType(source, R.id.expiry_date_edit_text, "field 'cardExpirationDateEditText'", ExpirationDateEditText.class);
    target.cardCvvEditText = Utils.findRequiredViewAsType(source, R.id.card_cvv_edit_text, "field 'cardCvvEditText'", MyEditText.class);
    target.cardTypeImageView = Utils.findRequiredViewAsType(source, R.id.card_type_image_view, "field 'cardTypeImageView'", AppCompatImageView.class);
    target.cardTypeTextView = Utils.findRequiredViewAsType(source, R.id.card_type_text_view, "field 'cardTypeTextView'", TextView.class);
    target.cardCvvTextView = Utils.findRequiredViewAsType(source, R.id.card_cvv_text_view, "field 'cardCvvTextView'", TextView.class);
    target.cardExpiyDateTextView = Utils.findRequiredViewAsType(source, R.id.expiry_date_text_view, "field 'cardExpiyDateTextView'", TextView.class);
    target.cardNumberTextView = Utils.findRequiredViewAsType(source, R.id.card_number_text_view, "field 'cardNumberTextView'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentActivity target = this.target;
    // Target is cleared on the first call, so a second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's bound fields are null and its listeners must not touch them.
    target.payButton = null;
    target.scrollView = null;
    target.headerBackground = null;
    target.creditCardEditText = null;
    target.cardExpirationDateEditText = null;
    target.cardCvvEditText = null;
    target.cardTypeImageView = null;
    target.cardTypeTextView = null;
    target.cardCvvTextView = null;
    target.cardExpiyDateTextView = null;
    target.cardNumberTextView = null;
    target.backButton = null;
  }
}
