/*
 * Dialog that lets the user pay for a chosen plan with the saved card or with a new one. The
 * constructor fills the card row from the given Card, chooses a brand logo, and wires three
 * actions. Tapping the card runs the caller's Runnable, the new-card button starts the payment
 * Intent it was given, and the cancel button just closes the dialog. Each action closes the dialog
 * after doing its work.
 */
package ng.com.mymusic.android.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ng.com.mymusic.android.Models.Card;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.TextViewRegular;

public class SubPopUpDialog extends Dialog {

    Button subButton;
    Context mContext;
    private Runnable mRunnable;
    ImageView cardTypeImageView;
    EditText editText;
    ImageButton skipContainer;
    TextView noCardTextView;
    private CardView cardViewContainer;
    TextView costText;
    TextView subText;
    TextView lastDigits;

    TextView textView;

    public SubPopUpDialog(@NonNull Context context, Boolean hasCard, Card card, Runnable mRunnable, final Intent paymentIntent) {
        super(context);
        setContentView(R.layout.subscription_payment_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext=context;
        this.mRunnable=mRunnable;
        skipContainer = (ImageButton) findViewById(R.id.cancel_button);
        subButton = (Button) findViewById(R.id.new_card_btn);
        lastDigits = (TextViewRegular) findViewById(R.id.lastdigits);
        cardViewContainer = (CardView) findViewById(R.id.card_view_container);
        cardTypeImageView = (ImageView) findViewById(R.id.card_type_image_view);
        noCardTextView = (TextViewRegular) findViewById(R.id.no_card_text_view);

        // The card row and its click handler are set only when hasCard is true and the card has
        // last digits; otherwise the layout's defaults stay, including the no-card text.
        if (hasCard && card.getLastDigits() != null) {
            lastDigits.setText(lastDigits.getText());
            cardViewContainer.setVisibility(View.VISIBLE);
            lastDigits.setText(card.getLastDigits());
            // The type is trimmed and lower-cased before matching by prefix, so " VISA debit"
            // becomes "visa debit" and gets the Visa logo; a type matching none of the three
            // prefixes also gets the Verve logo.
            String cardType = card.getType().trim().toLowerCase();
            if (cardType.startsWith("mastercard")) {
                cardTypeImageView.setImageResource(R.drawable.mastercard_logo);
            } else if (cardType.startsWith("visa")) {
                cardTypeImageView.setImageResource(R.drawable.visa_logo);
            } else if (cardType.startsWith("verve")) {
                cardTypeImageView.setImageResource(R.drawable.verve_logo);
            } else {
                cardTypeImageView.setImageResource(R.drawable.verve_logo);
            }
            noCardTextView.setVisibility(View.GONE);
            cardViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the Runnable passed to the constructor, then closes the dialog.
                    mRunnable.run();
                    dismiss();
                }
            });
        }

        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PaymentActivity with the picked plan's extras, then closes.
                mContext.startActivity(paymentIntent);
                dismiss();
            }
        });

        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

    }
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }
}
