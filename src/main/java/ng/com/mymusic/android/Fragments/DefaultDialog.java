/*
 * A dialog with one labelled text field and OK and Cancel buttons, filled from the
 * voucher_dialog_layout resource. OK runs a Runnable supplied by the caller, and Cancel dismisses
 * the dialog. The caller's Runnable can read the typed text through getEditTextContent. Only the
 * first two constructors inflate the layout and wire the buttons.
 */
package ng.com.mymusic.android.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ng.com.mymusic.android.R;

public class DefaultDialog extends Dialog {


    Button dialogButton,dialogButtonCancel;
    EditText editText;
    TextView textView;
    private Runnable mRunnable;
    Context mContext;

    /**
     * The type string sets the label and the hint. For example, type "Voucher" shows the label
     * "Voucher" and the hint "Enter Voucher".
     */
    public DefaultDialog(@NonNull Context context,String type,Runnable runnable) {
        super(context);
        setContentView(R.layout.voucher_dialog_layout);
        mContext = context;
        mRunnable = runnable;
        dialogButton = (Button) findViewById(R.id.dialogButtonOk);
        dialogButtonCancel =(Button) findViewById(R.id.dialogButtonCancel);
        editText = (EditText) findViewById(R.id.create_playlist_edittext);
        textView = (TextView)findViewById(R.id.create_playlist_textview);
        textView.setText(type);
        editText.setHint("Enter "+type);
        // if button is clicked
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads mRunnable at click time, so a later setOnOkClickAction takes
                // effect. OK does not dismiss the dialog; that is left to the runnable.
                mRunnable.run();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Sets up the same layout and listeners, but sets no label text and no action. An action must
     * be given through setOnOkClickAction before OK is tapped.
     */
    public DefaultDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.voucher_dialog_layout);
        mContext = context;

        dialogButton = (Button) findViewById(R.id.dialogButtonOk);
        dialogButtonCancel =(Button) findViewById(R.id.dialogButtonCancel);
        editText = (EditText) findViewById(R.id.create_playlist_edittext);
        textView = (TextView)findViewById(R.id.create_playlist_textview);

        // if button is clicked
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRunnable.run();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * These two constructors only pass their arguments through to Dialog. They set no layout and
     * find no views, so the view fields stay null.
     */
    public DefaultDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DefaultDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Returns the field's text exactly as typed, with no trimming. It is an empty string when
     * nothing was entered.
     */
    public String getEditTextContent(){
        return editText.getText().toString();
    }

    /**
     * Replaces the action that the OK listener runs on its next tap.
     */
    public void setOnOkClickAction(Runnable runnable){
        this.mRunnable = runnable;
    }
}
