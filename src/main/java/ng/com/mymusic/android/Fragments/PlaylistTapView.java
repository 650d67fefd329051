/*
 * Dialog shown for a tapped playlist that offers deletion behind a confirmation step. The two
 * constructors that take a Runnable load the layout and wire the delete button, and the Activity
 * one also shows the playlist name. Tapping delete builds a MaterialDialog: YES runs the stored
 * action and then closes this dialog, while No closes it without running anything. The action is
 * read from the field only when YES is tapped, so setOnOkClickAction can replace it after
 * construction.
 */
package ng.com.mymusic.android.Fragments;

import android.app.Activity;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ng.com.mymusic.android.R;

public class PlaylistTapView extends Dialog {

    EditText editText;
    Button dialogButton;
    private Runnable mRunnable;
    Context mContext;
    Button dialogButtonDelete;

    /**
     * Same setup as the Activity constructor below, but without the playlist name.
     */
    public PlaylistTapView(@NonNull Context context,Runnable mRunnable) {
        super(context);
        setContentView(R.layout.playlist_tap_dailog_layout);
        this.mContext=context;
        this.mRunnable=mRunnable;
        dialogButtonDelete= (Button) findViewById(R.id.dialogButtonDelete);
        dialogButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh confirmation dialog is built on every tap of delete.
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .positiveText("YES")
                        .negativeText("No")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Declining closes this playlist dialog as well, not just the
                                // confirmation.
                                PlaylistTapView.this.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Runs the caller's action first, then closes this dialog.
                                PlaylistTapView.this.mRunnable.run();
                                PlaylistTapView.this.dismiss();
                            }
                        })
                        .build();
                dialog.setTitle("Info");
                dialog.setContent("Are you sure you want to delete this playlist?");
                dialog.show();
            }
        });


    }

    /**
     * These two constructors only call the superclass; they set no content and wire no delete
     * button.
     */
    public PlaylistTapView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public PlaylistTapView(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PlaylistTapView(Activity context,String playlistName,Runnable mRunnable) {
        super(context);
        setContentView(R.layout.playlist_tap_dailog_layout);
        this.mContext=context;
        this.mRunnable=mRunnable;
        dialogButtonDelete= (Button) findViewById(R.id.dialogButtonDelete);
        // Fills the name text view with the playlist name passed in.
        TextView playlistNameTV = (TextView) findViewById(R.id.playlist_name_tv);
        playlistNameTV.setText(playlistName);
        dialogButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .positiveText("YES")
                        .negativeText("No")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                PlaylistTapView.this.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                PlaylistTapView.this.mRunnable.run();
                                PlaylistTapView.this.dismiss();
                            }
                        })
                        .build();
                dialog.setTitle("Info");
                dialog.setContent("Are you sure you want to delete this playlist?");
                dialog.show();
            }
        });


    }


    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public String getEditTextContent(){
        return editText.getText().toString();
    }

    /**
     * Replaces the action that YES runs; the callback reads the field when tapped, so the change
     * applies to any later confirmation.
     */
    public void setOnOkClickAction(Runnable r){
        mRunnable = r;
    }
}
