/*
 * Collects a card number, expiry and CVV through custom edit texts, mirrors each entry onto an
 * on-screen card preview, and charges the card through the Paystack SDK when the pay button is
 * pressed. onCreate binds the views and reads the subscription id and cost from the launching
 * intent. It also wires listeners that update the preview and fade in the header as the page
 * scrolls. A pay click checks the input, builds a Paystack Card, shows the progress dialog and
 * calls performCharge. Its callback dismisses the dialog and, on success, starts a background
 * refresh of the stored user and closes the screen.
 */
package ng.com.mymusic.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.braintreepayments.cardform.view.CardForm;
import com.crashlytics.android.Crashlytics;

import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Interfaces.TranslucentListener;
import ng.com.mymusic.android.Models.CardType;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.CreditCardEditText;
import ng.com.mymusic.android.Views.ExpirationDateEditText;
import ng.com.mymusic.android.Views.MyEditText;

import org.json.JSONException;

public class PaymentActivity extends BaseActivity implements View.OnClickListener, TranslucentListener {

    /**
     * Default subscription sent with the charge; onCreate replaces it only when the intent carries
     * a non-null "subscriptionId" extra.
     */
    String subscriptionId = "1";
    /**
     * Charge amount, read from the intent's "cost" extra; it stays 0 when the extra is absent, and
     * performCharge sends nothing unless it is above 0.
     */
    int ammount = 0;

    @BindView(R.id.pay_btn)
    Button payButton;

    @BindView(R.id.pay_scroll_view)
    ScrollView scrollView;

    @BindView(R.id.header_background)
    View headerBackground;

    @BindView(R.id.card_number_edit_text)
    CreditCardEditText creditCardEditText;

    @BindView(R.id.expiry_date_edit_text)
    ExpirationDateEditText cardExpirationDateEditText;

    @BindView(R.id.card_cvv_edit_text)
    MyEditText cardCvvEditText;

    @BindView(R.id.card_type_image_view)
    AppCompatImageView cardTypeImageView;

    @BindView(R.id.card_type_text_view)
    TextView cardTypeTextView;

    @BindView(R.id.card_cvv_text_view)
    TextView cardCvvTextView;

    @BindView(R.id.expiry_date_text_view)
    TextView cardExpiyDateTextView;

    @BindView(R.id.card_number_text_view)
    TextView cardNumberTextView;

    @BindView(R.id.back_btn)
    ImageButton backButton;

    /**
     * Shared by the payment paths: onClick shows it before charging, and the result handlers
     * dismiss it.
     */
    ProgressDialog progressDialog;

    UserLocalStore userLocalStore;

    /**
     * Set to this activity in onCreate, so the scroll listener's factor reaches onTranslucent.
     */
    TranslucentListener translucentListener;

    /**
     * Tag under which failed charges are logged to Crashlytics.
     */
    private static final String PAYSTACK_LOG_TAG = "Paystack Payment";

    /**
     * Library card form that is configured and then hidden; input is taken by the custom edit
     * texts instead.
     */
    CardForm cardForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }

        setContentView(R.layout.layout_payment);
        // Must follow setContentView, because binding looks the @BindView fields up in the
        // inflated layout, and every field used below depends on it.
        ButterKnife.bind(this);


        userLocalStore = new UserLocalStore(this);

        Intent intent = getIntent();
        String subscriptionIdFromIntent = intent.getStringExtra("subscriptionId");
        if (subscriptionIdFromIntent != null) this.subscriptionId = subscriptionIdFromIntent;

        ammount = intent.getIntExtra("cost", 0);

        payButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Paying");

        cardExpirationDateEditText.setActivity(this);

        // keep card details out of screenshots and the recent-apps preview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        cardForm = (CardForm) findViewById(R.id.card_form);
        // Card, expiry and CVV are all required and the action is labelled "Pay"; the form is
        // hidden on the next line.
        cardForm.cardRequired(true).expirationRequired(true).cvvRequired(true).actionLabel("Pay").setup(this);
        cardForm.setVisibility(View.GONE);

        translucentListener = this;

        backButton.setOnClickListener(this);

        // View.setOnScrollChangeListener only exists from API 23, so on older devices the header
        // keeps its default alpha and never fades.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerBackground.setAlpha(0);
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The fade distance is a third of the screen height: on a 1920-pixel screen
                    // that is 640, so a scroll of 320 gives 0.5 and a scroll of 640 gives 1;
                    // longer scrolls give factors above 1, passed on as they are.
                    float height = getResources().getDisplayMetrics().heightPixels / 3.0F;
                    float currentScroll = scrollView.getScrollY();

                    float translucenceFactor = currentScroll / height;

                    if (translucentListener != null)
                        translucentListener.onTranslucent(translucenceFactor);
                }
            });
        }

        creditCardEditText.setOnCardTextChangedListener(new CreditCardEditText.OnCardTextChangedListener() {
            @Override
            public void onCardTextChanged(CharSequence text) {
                // An emptied field restores the masked placeholder rather than leaving the preview
                // blank.
                if (text.length() < 1)
                    cardNumberTextView.setText("****   ****   ****   ****");
                else
                    cardNumberTextView.setText(text);
                // Fires the expiry field's click listener on every change while the number is
                // valid, not only the first time it becomes valid.
                if (creditCardEditText.isValid())
                    cardExpirationDateEditText.callOnClick();
            }
        });

        creditCardEditText.setOnCardTypeChangedListener(new CreditCardEditText.OnCardTypeChangedListener() {
            @Override
            public void onCardTypeChanged(CardType type) {
                // The card type supplies both the name and the large logo on the preview.
                cardTypeTextView.setText(type.getCardName());
                cardTypeImageView.setImageResource(type.getBigResource());
            }
        });

        cardExpirationDateEditText.setOnExpiryTextChangedListener(new ExpirationDateEditText.OnExpiryTextChangedListener() {
            @Override
            public void onExpiryTextIncomplete() {
                // The preview keeps a dashed placeholder until the expiry view reports a complete
                // date.
                cardExpiyDateTextView.setText("--/--");
            }

            @Override
            public void onExpiryTextComplete(CharSequence text) {
                cardExpiyDateTextView.setText(text);
            }
        });

        cardCvvEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The CVV preview mirrors the typed characters and falls back to "---" once the
                // field is empty.
                if (s.length() > 0) {
                    cardCvvTextView.setText(s);
                } else {
                    cardCvvTextView.setText("---");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onTranslucent(float factor) {
        // 0 at the top of the page leaves the header transparent; the alpha rises as the user
        // scrolls down.
        headerBackground.setAlpha(factor);
    }

    /**
     * Builds a Paystack Charge from the card, the intent's cost and the logged-in user's email. It
     * tags the charge with the subscription id and an "Android" payment type, then submits it.
     * With an amount of 0 or less it does nothing, and the dialog shown by onClick stays up.
     */
    public void performCharge(Card card) {
        //create a Charge object
        if (ammount > 0) {
            Charge charge = new Charge();
            charge.setCard(card); //sets the card to charge
            charge.setAmount(ammount);
            // Requires a logged-in user in the local store; the email is read from it directly.
            charge.setEmail(userLocalStore.getLoggedInUser().getEmail());

            // Each custom field has its own try, so a JSONException on one still lets the other be
            // added and the charge go ahead.
            try {
                charge.putCustomField("subscriptionId", subscriptionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                charge.putCustomField("paymentType", "Android");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The SDK reports back through this callback. onSuccess and onError both dismiss the
            // progress dialog, while beforeValidate does nothing.
            PaystackSdk.chargeCard(PaymentActivity.this, charge, new Paystack.TransactionCallback() {
                @Override
                public void onSuccess(Transaction transaction) {
                    Toast.makeText(PaymentActivity.this, "Paid successfully", Toast.LENGTH_SHORT).show();
                    // This is called only after transaction is successful
                    updateUser();
                    // updateUser only starts a background task, so finish below does not wait for
                    // the refreshed user.
                    progressDialog.dismiss();
                    PaymentActivity.this.finish();
                }

                @Override
                public void beforeValidate(Transaction transaction) {

                }

                @Override
                public void onError(Throwable error, Transaction transaction) {
                    // Dismissing here returns control to the user; the screen stays open with the
                    // entered details for another attempt.
                    progressDialog.dismiss();

                    //Log the error to Crashlytics
                    Crashlytics.log(Log.ERROR, PAYSTACK_LOG_TAG, error.getLocalizedMessage());

                    Toast.makeText(PaymentActivity.this, "Error : " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Posts the app's own card model to the server through JSONPoster on a background task. On
     * success it confirms, refreshes the user and closes the screen; on failure it shows a toast
     * and stays open.
     */
    private void chargeCard(final ng.com.mymusic.android.Models.Card card) {
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                JSONPoster jsonPoster = new JSONPoster(PaymentActivity.this);
                JSONGetter jsonGetter = new JSONGetter(PaymentActivity.this);
                final boolean isSuccess = jsonPoster.chargeCardPremium(card);

                // Toasts, the dialog and finish must run on the UI thread, so the result is handed
                // over through runOnUiThread instead of being handled in doInBackground.
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (isSuccess) {
                            Toast.makeText(PaymentActivity.this, "Subscribed successfully", Toast.LENGTH_SHORT).show();
                            updateUser();
                            progressDialog.dismiss();
                            PaymentActivity.this.finish();
                        } else {
                            Toast.makeText(PaymentActivity.this, "Could not Charge Card", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Asks the server to verify a transaction for the given subscription. Only when both
     * verifyServer results are true does it refresh the user and close; otherwise it just
     * dismisses the dialog, with no message.
     */
    private void verifyServer(final Transaction transaction, final String subscriptionId) {
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                JSONPoster jsonPoster = new JSONPoster(PaymentActivity.this);

                final boolean isSubRealSuccess = jsonPoster.verifyServer(transaction, subscriptionId);
                final boolean isVerificationSuccess = jsonPoster.verifyServer(transaction, subscriptionId);

                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (isSubRealSuccess && isVerificationSuccess) {
                            updateUser();
                            progressDialog.dismiss();
                            PaymentActivity.this.finish();
                        } else {
                            progressDialog.dismiss();

                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Posts a subscription request in the background and reports the result with a toast; unlike
     * the charge paths, it leaves the screen open either way.
     */
    private void subscribe(final String subscriptionId) {
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                JSONPoster jsonPoster = new JSONPoster(PaymentActivity.this);
                final boolean isSuccess = jsonPoster.subscribe(subscriptionId);

                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (isSuccess) {
                            Toast.makeText(PaymentActivity.this, "Subscribed successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PaymentActivity.this, "Could not Complete Subscription", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Background refresh of the user through JSONGetter; nothing waits for it or reads a result,
     * so callers may finish the activity straight after calling it.
     */
    private void updateUser() {
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                JSONGetter jsonGetter = new JSONGetter(PaymentActivity.this);
                jsonGetter.updateUser();
                return null;
            }
        });
    }

    /**
     * Number and expiry use their views' own validity checks; the CVV must be exactly 3 characters
     * long.
     */
    private boolean cardIsValid() {
        return creditCardEditText.isValid() && cardCvvEditText.length() == 3 && cardExpirationDateEditText.isValid();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
//                Pay with Paystack
                if (!cardIsValid()) break; // an empty or incomplete expiry can't be read as numbers
                // Number and CVV are trimmed of surrounding spaces before going into the Paystack
                // Card.
                Card card = new Card(creditCardEditText.getText().toString().trim(), Integer.valueOf(cardExpirationDateEditText.getMonth()), Integer.valueOf(cardExpirationDateEditText.getYear()), cardCvvEditText.getText().toString().trim());

                // The Paystack Card runs its own check as well; if that fails, nothing is shown
                // and no charge starts.
                if (card.isValid()) {
                    progressDialog.show();
                    performCharge(card);
                }
                break;
            case R.id.back_btn:
                // Leaves without charging; any charge already started keeps its callbacks, which
                // call back into this activity.
                this.finish();
                break;
        }

    }
}
