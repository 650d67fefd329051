/*
 * Text view that applies the light typeface held in ApiData, whichever of the three constructors
 * builds it, whether from code or from a layout with attributes.
 */
package ng.com.mymusic.android.Views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ng.com.mymusic.android.Models.ApiData;

public class TextViewLight extends AppCompatTextView {

    public TextViewLight(Context context) {
        super(context);
        setTypeface(ApiData.lightFont);
    }

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ApiData.lightFont);
    }

    public TextViewLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ApiData.lightFont);
    }
}
