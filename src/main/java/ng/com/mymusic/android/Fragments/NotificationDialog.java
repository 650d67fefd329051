/*
 * A dialog that prompts the user to subscribe. The Subscribe button opens SubscriptionActivity
 * through the context passed in and then closes the dialog. Tapping the skip area only closes the
 * dialog. The constructor that takes an int changes the header and texts for two variants: 0 is a
 * trial prompt with the cost hidden, and 1 is a limited-trial header. Any other value leaves the
 * layout's own texts in place.
 */
package ng.com.mymusic.android.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ng.com.mymusic.android.Activities.SubscriptionActivity;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.R;

public class NotificationDialog extends Dialog {


    EditText editText;
    private Runnable mRunnable;
    Context mContext;
    TextView textView,subText,costText;
    LinearLayout skipContainer;
    Button subButton;

    public  NotificationDialog(@NonNull Context context){
        super(context);
        setContentView(R.layout.subscription_notification_dialog_layout);
        // Resizing the window after setContentView makes the dialog wrap its content instead of
        // using the default dialog width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        textView = (TextView)findViewById(R.id.sub_notification_header);
        subText = (TextView)findViewById(R.id.sub_text_view);
        costText = (TextView)findViewById(R.id.cost_text_view);
        skipContainer = (LinearLayout)findViewById(R.id.skip_container);
        subButton = (Button)findViewById(R.id.subscribe_btn);



        // if button is clicked
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity starts from the context stored at construction, and then the dialog
                // dismisses itself.
                mContext.startActivity(new Intent(mContext,SubscriptionActivity.class));
                dismiss();
            }
        });

        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    /**
     * Inflates and wires the same layout as the constructor above, then applies the texts for the
     * given variant.
     */
    public  NotificationDialog(@NonNull Context context, int type){
        super(context);
        setContentView(R.layout.subscription_notification_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        textView = (TextView)findViewById(R.id.sub_notification_header);
        subText = (TextView)findViewById(R.id.sub_text_view);
        costText = (TextView)findViewById(R.id.cost_text_view);
        skipContainer = (LinearLayout)findViewById(R.id.skip_container);
        subButton = (Button)findViewById(R.id.subscribe_btn);

        // Type 0 hides the cost line. It replaces the subtext with the charge assurance string in
        // ApiData's light font at size 13 (setTextSize treats this as sp).
        if(type == 0){
            textView.setText(R.string.sub_now_trial);
            costText.setVisibility(View.GONE);
            subText.setTypeface(ApiData.lightFont);
            subText.setTextSize(13);
            subText.setText(R.string.charge_assurance_text);
        }
        else if(type ==1){
            textView.setText(R.string.sub_now_trial_limited);
        }


        // if button is clicked
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext,SubscriptionActivity.class));
                dismiss();
            }
        });

        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }
    /**
     * Only delegates to Dialog; the override adds no behaviour.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
            super.setCanceledOnTouchOutside(cancel);
    }

}
