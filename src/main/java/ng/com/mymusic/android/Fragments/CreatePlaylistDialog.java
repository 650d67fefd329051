/*
 * A dialog with a text field and OK and Cancel buttons, used to ask for a playlist name. OK runs a
 * Runnable, given either to the first constructor or through setOnOkClickAction, and that callback
 * reads the entered text with getEditTextContent. Cancel dismisses the dialog, while OK does not,
 * so the callback must dismiss it if that is wanted. Only the two constructors without a theme or
 * cancel listener set the layout and find the views.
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

public class CreatePlaylistDialog extends Dialog {
    Button dialogButton, dialogButtonCancel;
    EditText editText;
    Context mContext;
    /**
     * Read when OK is clicked rather than when the listener is created, so replacing it later
     * takes effect at once.
     */
    private Runnable mRunnable;
    public CreatePlaylistDialog(@NonNull final Context context, Runnable afterOk) {
        super(context);
        this.setContentView(R.layout.create_playlist_dialog_layout);
        this.mContext = context;
        mRunnable = afterOk;
        dialogButton = findViewById(R.id.dialogButtonOk);
        dialogButtonCancel = findViewById(R.id.dialogButtonCancel);
        editText = findViewById(R.id.create_playlist_edittext);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the callback without dismissing; the dialog stays open unless the callback
                // closes it.
                mRunnable.run();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Leaves the callback null, so setOnOkClickAction must be called before OK is tapped.
     */
    public CreatePlaylistDialog(@NonNull final Context context) {
        super(context);
        this.setContentView(R.layout.create_playlist_dialog_layout);
        this.mContext = context;
        dialogButton = findViewById(R.id.dialogButtonOk);
        dialogButtonCancel = findViewById(R.id.dialogButtonCancel);
        editText = findViewById(R.id.create_playlist_edittext);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRunnable.run();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Neither of these two constructors sets a layout or finds the views, so editText and the
     * buttons stay unset.
     */
    public CreatePlaylistDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CreatePlaylistDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Returns the text exactly as typed, which may be empty and is not trimmed.
     */
    public String getEditTextContent() {
        return editText.getText().toString();
    }

    /**
     * Replaces any callback given to the constructor.
     */
    public void setOnOkClickAction(Runnable after){
       this.mRunnable = after;
    }




}
