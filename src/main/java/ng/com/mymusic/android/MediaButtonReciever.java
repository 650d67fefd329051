/*
 * Media button broadcast receiver that adds no behaviour of its own: every broadcast goes straight
 * to MediaButtonReceiver's handling.
 */
package ng.com.mymusic.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaButtonReceiver;

public class MediaButtonReciever extends MediaButtonReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
