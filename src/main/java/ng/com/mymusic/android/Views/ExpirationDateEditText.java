/*
 * Parses a card expiry typed as a two-digit month and a two-digit year. After every edit it tells
 * one listener whether the text is complete, and it checks the date against the current month. The
 * getters, the check and the watcher each run the same pattern again on the current trimmed text,
 * so they agree with each other on what counts as complete.
 */
package ng.com.mymusic.android.Views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card expiry field, typed as MM/YY (the slash may be left out). getMonth and getYear give the two
 * digits as typed, or "" until the text is complete. A click (callOnClick included) moves the
 * focus here and opens the keyboard; call setActivity first.
 */
public class ExpirationDateEditText extends MyEditText {

    /**
     * Both groups need exactly two digits and the slash is optional. matches() needs the whole
     * trimmed text to fit, so "12/25" and "1225" pass while "1/25", "12/5" and "12/255" do not.
     */
    private static final Pattern EXPIRY = Pattern.compile("(\\d{2})/?(\\d{2})");

    /**
     * Read only by the click listener, to reach the input method service, so setActivity must have
     * been called before the field can be clicked.
     */
    private Activity activity;
    private OnExpiryTextChangedListener onExpiryTextChangedListener;

    public interface OnExpiryTextChangedListener {
        void onExpiryTextIncomplete();

        void onExpiryTextComplete(CharSequence text);
    }

    public ExpirationDateEditText(Context context) {
        super(context);
        init();
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, the text is not matched at all on an edit.
                if (onExpiryTextChangedListener == null) return;
                // A complete entry is passed on in slash form whatever was typed: "1225" reaches
                // onExpiryTextComplete as "12/25".
                if (expiry().matches())
                    onExpiryTextChangedListener.onExpiryTextComplete(getMonth() + "/" + getYear());
                else
                    onExpiryTextChangedListener.onExpiryTextIncomplete();
            }
        });

        // Each constructor calls init once, so this view gets exactly one text watcher and this
        // one click listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFocus();
                // Reads activity, so a click before setActivity has no activity to ask for the
                // service; the keyboard is then requested with SHOW_IMPLICIT for this view.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(ExpirationDateEditText.this, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private Matcher expiry() {
        // Trimming means spaces around the entry never stop a match.
        return EXPIRY.matcher(getText().toString().trim());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnExpiryTextChangedListener(OnExpiryTextChangedListener listener) {
        onExpiryTextChangedListener = listener;
    }

    public String getMonth() {
        Matcher matcher = expiry();
        // Group 1 is the month exactly as typed, leading zero kept; the result is "" whenever the
        // text does not match.
        return matcher.matches() ? matcher.group(1) : "";
    }

    public String getYear() {
        Matcher matcher = expiry();
        return matcher.matches() ? matcher.group(2) : "";
    }

    /**
     * True for a real month (01-12) of 20YY that is this month or later.
     */
    public boolean isValid() {
        Matcher matcher = expiry();
        if (!matcher.matches()) {
            return false;
        }
        // The groups hold only digits, so parseInt succeeds here; "00/25" gives month 0, which the
        // range check below rejects.
        int month = Integer.parseInt(matcher.group(1));
        // The two-digit year is read as 20YY: "31" becomes 2031.
        int year = 2000 + Integer.parseInt(matcher.group(2));
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with the typed month: in March it
        // gives 3.
        int thisMonth = now.get(Calendar.MONTH) + 1;
        // Worked case in March 2025: "03/25" is valid (same year, 3 >= 3), "02/25" is not, and
        // "13/30" fails the 1-12 range despite its later year.
        return month >= 1 && month <= 12 && (year > thisYear || (year == thisYear && month >= thisMonth));
    }
}
