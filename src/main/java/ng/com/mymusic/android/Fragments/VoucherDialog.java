/*
 * A dialog with a text field and OK and Cancel buttons: Cancel dismisses it, and OK runs a
 * caller-supplied Runnable that can read the field through getEditTextContent. The Runnable comes
 * from the two-argument constructor or from setOnOkClickAction, which can replace it at any time.
 * The OK listener reads it at click time, so a replacement takes effect. Only the constructors
 * taking a Context alone or a Context and Runnable set the layout and wire the buttons.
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

public class VoucherDialog extends Dialog {
    Button dialogButton;
    Button dialogButtonCancel;
    EditText editText;
    Context mContext;
    private Runnable mRunnable;
    /**
     * OK runs whatever mRunnable holds at click time, so setOnOkClickAction must be called before
     * the user taps OK.
     */
    public VoucherDialog(@NonNull Context context) {
        super(context);
        this.setContentView(R.layout.voucher_dialog_layout);
        this.mContext = context;
        dialogButton = (Button) findViewById(R.id.dialogButtonOk);
        dialogButtonCancel = (Button) findViewById(R.id.dialogButtonCancel);
        editText = (EditText) findViewById(R.id.create_playlist_edittext);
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
     * Applies only the theme: no layout is set, and the button and field references stay null.
     */
    public VoucherDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    /**
     * Same wiring as the one-argument constructor, but the OK action is supplied up front.
     */
    public VoucherDialog(@NonNull Context mContext, Runnable mRunnable) {
        super(mContext);
        this.setContentView(R.layout.voucher_dialog_layout);
        this.mContext = mContext;
        this.mRunnable = mRunnable;
        dialogButton = (Button) findViewById(R.id.dialogButtonOk);
        dialogButtonCancel = (Button) findViewById(R.id.dialogButtonCancel);
        editText = (EditText) findViewById(R.id.create_playlist_edittext);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoucherDialog.this.mRunnable.run();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    protected VoucherDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Returns the current text, empty if nothing was typed. It only works on instances whose
     * constructor set the layout.
     */
    public String getEditTextContent(){
        return editText.getText().toString();
    }
    /**
     * Replaces the OK action. Both wired constructors read it at click time, so calling this after
     * construction works too.
     */
    public void setOnOkClickAction(Runnable mRunnable){
        this.mRunnable = mRunnable;
    }
}
