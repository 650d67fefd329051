package ng.com.mymusic.android.Views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import ng.com.mymusic.android.Models.CardType;

/**
 * Card number field. The text is the number, digits only. Every change is passed to the text
 * listener, and a change of brand (CardType.forNumber) to the type listener, brand first.
 */
public class CreditCardEditText extends MyEditText {

    private CardType cardType = CardType.UNKNOWN;
    private OnCardTextChangedListener onCardTextChangedListener;
    private OnCardTypeChangedListener onCardTypeChangedListener;

    public interface OnCardTextChangedListener {
        void onCardTextChanged(CharSequence text);
    }

    public interface OnCardTypeChangedListener {
        void onCardTypeChanged(CardType type);
    }

    public CreditCardEditText(Context context) {
        super(context);
        watchText();
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchText();
    }

    public CreditCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        watchText();
    }

    private void watchText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CardType type = CardType.forNumber(s.toString().trim());
                if (type != cardType) {
                    cardType = type;
                    if (onCardTypeChangedListener != null)
                        onCardTypeChangedListener.onCardTypeChanged(type);
                }
                if (onCardTextChangedListener != null)
                    onCardTextChangedListener.onCardTextChanged(s);
            }
        });
    }

    public void setOnCardTextChangedListener(OnCardTextChangedListener listener) {
        onCardTextChangedListener = listener;
    }

    public void setOnCardTypeChangedListener(OnCardTypeChangedListener listener) {
        onCardTypeChangedListener = listener;
    }

    /**
     * True when the brand is known, the length is one the brand issues and the Luhn sum checks.
     */
    public boolean isValid() {
        String number = getText().toString().trim();
        CardType type = CardType.forNumber(number);
        if (type == CardType.UNKNOWN || !type.isValidLength(number.length())) {
            return false;
        }
        // Luhn: from the right, every second digit is doubled (less 9 when over 9).
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
