/*
 * Shows a bottom "now playing" card that binds to MusicService on creation and displays the
 * current song's title, artist and a play/pause button. The card's views and their visibility and
 * text values live in static fields, so other code updates the card through the static methods
 * playbackBarLoading, playbackBarLoaded and setPlayBackDetails. activateView applies the stored
 * values again whenever the card is re-inflated. Those static methods write to the view fields
 * directly, so onCreateView must have run at least once before any of them is called. Tapping the
 * card opens PlayerActivity, and the button pauses through the bound service or plays through a
 * static call.
 */
package ng.com.mymusic.android.Fragments;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.PlayerActivity;
import ng.com.mymusic.android.Helpers.LogHelper;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

/**
 * A Fragment controls for playback of Albums/Artistes.
 */
public class AlbumPlaybackControlsFragment extends Fragment {

    public static ProgressBar musicLoadingProgressBar;
    public static RelativeLayout playbackContainer;
    public static ImageButton mPlayPause;
    /**
     * Stored visibilities outlive the views: activateView applies them to freshly inflated
     * widgets, so a recreated card returns to the state the last static call left.
     */
    public static int containerVisibility = View.GONE;
    public static int playbackControlButtonVisibility = View.GONE;
    public static int progressBarVisibility = View.GONE;
    private static final String TAG = LogHelper.makeLogTag(AlbumPlaybackControlsFragment.class);
    private static TextView mTitle;
    /**
     * Kept so a re-inflated card shows the last song passed to setPlayBackDetails; empty until
     * that first call.
     */
    private static String titleString = "";
    private static TextView mSubtitle;
    private static String artisteString = "";
    public ServiceConnection musicConnection;
    Intent playIntent;
    boolean allowRefresh = true;
    /**
     * Static, so shared by all instances; the static methods act on whichever card was inflated
     * last.
     */
    private static View rootView;

    public MusicService musicSrv;

    /**
     * rootView is null until onCreateView runs, so calling this earlier throws
     * NullPointerException.
     */
    public static void setSwipeUp(Boolean clickable) {
        rootView.setClickable(clickable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once connected, the service object is kept and HomeActivity is told a binding exists; a
        // disconnect leaves musicSrv unchanged.
        musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                musicSrv = binder.getService();
                HomeActivity.musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (playIntent == null) {
            playIntent = new Intent(getActivity(), MusicService.class);

            try {
                // BIND_AUTO_CREATE creates the service if needed, and startService also makes it a
                // started service, so it keeps running after this binding is released.
                getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                getActivity().startService(playIntent);
            } catch (Exception ex) {
                Log.e("PLAY INTENT", "Problem With Binding and Starting service");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The card is returned unattached; the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.bottom_now_playing_card, container, false);
        activateView();
        return rootView;
    }

    public void activateView() {
        playbackContainer = (RelativeLayout) rootView.findViewById(R.id.playback_container);
        musicLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.player_bar_progressbar);
        mPlayPause = (ImageButton) rootView.findViewById(R.id.play_pause);

        musicLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        playbackContainer.setVisibility(containerVisibility);
        musicLoadingProgressBar.setVisibility(progressBarVisibility);
        mPlayPause.setVisibility(playbackControlButtonVisibility);

        // The button is reset to the pause icon on every inflation, whatever the player is doing.
        mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        mPlayPause.setEnabled(true);


        rootView.setClickable(false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full player opens only once the service holds a song list.
                if (MusicService.songs != null) {
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            }
        });
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mSubtitle = (TextView) rootView.findViewById(R.id.artist);
        AssetManager am = getActivity().getApplicationContext().getAssets();
        Typeface tfLight = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
        Typeface tfRegular = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf"));
        mTitle.setTypeface(tfRegular);
        mSubtitle.setTypeface(tfLight);
        mTitle.setText(titleString);
        mSubtitle.setText(artisteString);

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is swapped to show what the next tap will do: play after pausing, pause
                // after playing.
                if (MusicService.player.isPlaying()) {
                    // Pausing needs this bar's service; until it connects a tap does nothing.
                    if (musicSrv != null) {
                        mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        musicSrv.pauseMusic();
                    }
                } else {
                    mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
                    // Playing goes through a static method, so it works before the binding
                    // completes.
                    MusicService.playMusic();
                }
            }
        });
    }

    /**
     * Hides the button and shows the spinner while a track loads; the stored values also apply if
     * the card is inflated again meanwhile.
     */
    public static void playbackBarLoading() {
        playbackControlButtonVisibility = View.GONE;
        progressBarVisibility = View.VISIBLE;
        activatePlayBackButtonVisibility();
        activateMusicLoadingProgVisibility();
    }

    /**
     * Swaps the spinner for the button, reveals the whole card and makes it tappable.
     */
    public static void playbackBarLoaded() {
        progressBarVisibility = View.GONE;
        playbackControlButtonVisibility = View.VISIBLE;
        activateMusicLoadingProgVisibility();
        activatePlayBackButtonVisibility();
        containerVisibility = View.VISIBLE;
        playbackContainer.setVisibility(containerVisibility);
        setSwipeUp(true);
    }

    private static void activateMusicLoadingProgVisibility() {
        musicLoadingProgressBar.setVisibility(progressBarVisibility);
    }

    private static void activatePlayBackButtonVisibility() {
        mPlayPause.setVisibility(playbackControlButtonVisibility);
    }

    /**
     * Stores the title and artist for later re-inflation, then writes them to the live views.
     */
    public static void setPlayBackDetails(Song s) {
        titleString = s.getTitle();
        artisteString = s.getArtisteName();
        mTitle.setText(titleString);
        mSubtitle.setText(s.getArtisteName());

    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(TAG, "fragment.onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d(TAG, "fragment.onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        getActivity().unbindService(musicConnection);
    }

    @Override
    public void onAttach(Context context) {
        // Passes the application context to the superclass instead of the one supplied.
        super.onAttach(context.getApplicationContext());

    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    /**
     * Returns the last element of the list, or null when the list is empty.
     */
    private Context getLastContext(List<Context> contextList) {
        if (contextList.size() != 0)
            return contextList.get(contextList.size() - 1);
        return null;
    }

    @Override
    public Context getContext() {
        // getActivity returns null before attach and after detach.
        return this.getActivity();
    }

}
