package ng.com.mymusic.android.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * Shown when the server refuses this version of the app (403). It cannot be cancelled; OK closes
 * the activity. Create and show it on the main thread.
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(@NonNull final Activity activity) {
        super(activity);
        setTitle("Update required");
        setMessage("This version of the app is no longer supported. Please update it to continue.");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
    }
}
