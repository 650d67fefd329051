/*
 * A dialog that asks for an email address in two fields, built from the email_collection_dialog
 * layout. OK runs a Runnable supplied by the caller, and Cancel dismisses the dialog. The Runnable
 * is expected to call checkMatch to compare the two fields and getEditTextContent to read the
 * address. The dialog does not validate or dismiss anything on OK by itself. Only the first two
 * constructors inflate the layout and wire the buttons.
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

import ng.com.mymusic.android.R;

public class EmailCollectionDialog extends Dialog {


    Button dialogButton,dialogButtonCancel;
    EditText editText,emailConfirmEditText;
    private Runnable mRunnable;
    Context mContext;

    /**
     * Inflates the layout, keeps the action and finds both email fields before it attaches the
     * button listeners.
     */
    public EmailCollectionDialog(@NonNull Context context, Runnable runnable) {
        super(context);
        setContentView(R.layout.email_collection_dialog);
        mContext = context;
        mRunnable = runnable;
        dialogButton = (Button) findViewById(R.id.dialogButtonOk);
        dialogButtonCancel =(Button) findViewById(R.id.dialogButtonCancel);
        editText = (EditText) findViewById(R.id.email_edittext);
        emailConfirmEditText = (EditText) findViewById(R.id.email_confirm_edittext);
        // if button is clicked
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads mRunnable when the button is clicked, not when it is created.
                // This lets setOnOkClickAction swap the action after construction.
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
     * Does the same setup without an action. setOnOkClickAction must be called before OK is
     * tapped.
     */
    public EmailCollectionDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.email_collection_dialog);
        mContext = context;

        dialogButton = (Button) findViewById(R.id.dialogButtonOk);
        dialogButtonCancel =(Button) findViewById(R.id.dialogButtonCancel);
        editText = (EditText) findViewById(R.id.email_edittext);
        emailConfirmEditText = (EditText) findViewById(R.id.email_confirm_edittext);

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
     * Both constructors only delegate to Dialog. No layout is set, so the button and field
     * references stay null.
     */
    public EmailCollectionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EmailCollectionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Returns only the first email field. The confirmation field is read only by checkMatch.
     */
    public String getEditTextContent(){
        return editText.getText().toString();
    }

    public boolean checkMatch(){
        if(editText.getText().toString().equals(emailConfirmEditText.getText().toString()))
                return true;
        else return false;
    }
    /**
     * Replaces the Runnable that the OK listener calls on its next tap.
     */
    public void setOnOkClickAction(Runnable runnable){
        this.mRunnable = runnable;
    }
}
