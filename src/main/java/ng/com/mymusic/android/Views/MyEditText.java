/*
 * Edit text that applies the regular typeface held in ApiData, whichever constructor builds it, so
 * subclasses such as CreditCardEditText and ExpirationDateEditText get the same font.
 */
package ng.com.mymusic.android.Views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import ng.com.mymusic.android.Models.ApiData;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
        setTypeface(ApiData.regularFont);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ApiData.regularFont);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ApiData.regularFont);
    }
}
