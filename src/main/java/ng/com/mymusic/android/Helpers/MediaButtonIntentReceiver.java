/*
 * Handles headset-plug and media-button broadcasts by forwarding them to a MusicService that is
 * already running. The service is looked up through peekService on each broadcast, so nothing
 * happens unless it has been bound. An unplug pauses playback only while the player is playing. A
 * media-button key-down is mapped to previous, play/pause or next.
 */
package ng.com.mymusic.android.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import ng.com.mymusic.android.Services.MusicService;

public class MediaButtonIntentReceiver  extends BroadcastReceiver {
    String TAG ="HEADPHONE CONTROLS";


    public static MusicService musicSrv;
    public static ServiceConnection musicConnection;

    @Override
    public void onReceive(Context context, Intent intent) {

        // headphone unplugged should pause music
        Log.d(TAG,"RECIEVED INFO");
            String intentAction = intent.getAction();
        if (intentAction == null) {
            return;
        }
        // peekService returns the binder only for a service that is already bound and null
        // otherwise, so this receiver never starts MusicService itself.
        IBinder iBinder = peekService(context, new Intent(context, MusicService.class));
        if (iBinder == null) {
            return;
        }
        // The binder is cast to MusicService.AudioBinder to reach the live service instance whose
        // controls are called below.
        MusicService musicService = ((MusicService.AudioBinder) iBinder)
                .getService();

        if (intentAction.equals(Intent.ACTION_HEADSET_PLUG)) {
            // The state extra is 0 for unplugged and 1 for plugged; when it is missing it reads as
            // -1 and lands in the default branch.
            int headsetState = intent
                    .getIntExtra("state", -1);
            switch (headsetState) {
                case 0:
                    Log.d(TAG, "Headset is unplugged");
                    if (musicService.getPlayer() == null
                            || !musicService.getPlayer().isPlaying()) {
                        return;
                    } else {
                        musicService.pauseMusic();
                    }
                    break;
                case 1:
                    Log.d(TAG, "Headset is plugged");
                    break;
                default:
                    Log.d(TAG, "I have no idea what the headset state is");
            }
        }
        // A headset-plug intent also ends here, since only media-button intents go on to key
        // handling.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        // A press arrives as a down and an up event: it acts once, on the down, by its key code.
        int keyCode = event.getAction() == KeyEvent.ACTION_DOWN ? event.getKeyCode() : 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                musicService.playPrev();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                musicService.togglePlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                musicService.playNext();
                break;
        }
        // Every media-button intent that carries a key event reaches this point, including key-ups
        // and unmatched keys. The broadcast is aborted so lower-priority receivers of an ordered
        // broadcast do not get it.
        abortBroadcast();
    }
}
