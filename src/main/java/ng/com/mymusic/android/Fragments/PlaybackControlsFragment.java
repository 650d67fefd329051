/*
 * The bottom now-playing bar, bound to MusicService. onCreate binds and starts the service, and
 * onDestroy unbinds it. The view references, the title and artist strings and the visibility
 * values are static. This lets other code call playbackBarLoading, playbackBarLoaded and
 * setPlayBackDetails without holding an instance. Those calls record state in the static fields.
 * activateView applies that state again each time onCreateView inflates a new bar. Tapping the bar
 * opens PlayerActivity once MusicService has a song list, and the button toggles playback.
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
 * Bottom bar showing the current song with a play/pause control.
 */
public class PlaybackControlsFragment extends Fragment implements MusicService.BottomBarCallbacks {
    /**
     * Tag used for this class's lifecycle log messages.
     */
    private static final String TAG = LogHelper.makeLogTag(PlaybackControlsFragment.class);

    /**
     * These fields are static, so they point to the views of whichever instance inflated its bar
     * last.
     */
    public static ImageButton mPlayPause;
    private static TextView mTitle;
    private static TextView mSubtitle;
    /**
     * Cached so that a bar inflated later still shows the last song set through
     * setPlayBackDetails.
     */
    private static String titleString = "";
    private static String artisteString = "";
    public static ProgressBar musicLoadingProgressBar;
    private static View rootView;
    Intent playIntent;
    public MusicService musicSrv;
    public static RelativeLayout playbackContainer;

    boolean allowRefresh = true;

    public ServiceConnection musicConnection;

    /**
     * Static visibility values. The static update methods set them, and activateView applies them
     * to a newly inflated bar. All three start as GONE, so a fresh bar is hidden until
     * playbackBarLoaded runs.
     */
    public static int progressBarVisibility = View.GONE;
    public static int playbackControlButtonVisibility = View.GONE;
    public static int containerVisibility = View.GONE;

    /**
     * Uses the static rootView, so it works only after onCreateView has run at least once.
     */
    public static void setSwipeUp(Boolean enabled){
        rootView.setClickable(enabled);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new connection is created for each fragment instance.
        // musicSrv stays null until onServiceConnected. A disconnect leaves musicSrv and
        // musicBound unchanged.
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //get service
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                musicSrv = binder.getService();
                HomeActivity.musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // playIntent starts null on every new instance, so each onCreate binds the service and
        // starts it. Starting the service as well as binding it keeps the service running after
        // unbindService. A failure is only logged, and musicSrv then stays null.
        if(playIntent==null) {
            playIntent = new Intent(getActivity(), MusicService.class);
            try {
                getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                getActivity().startService(playIntent);
            }catch (Exception e){
                Log.e("PLAY INTENT","Problem With Binding and Starting service");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is inflated without attaching, because the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.bottom_now_playing_card, container, false);
        activateView();

        return rootView;

    }

    /**
     * Finds the bar's views again, applies the stored visibility values and sets the listeners.
     * The button always starts with the pause icon, whatever the player's state.
     */
    public void activateView() {
        playbackContainer = (RelativeLayout)rootView.findViewById(R.id.playback_container);
        musicLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.player_bar_progressbar);
        mPlayPause = (ImageButton) rootView.findViewById(R.id.play_pause);
        // Tints the indeterminate spinner white with a MULTIPLY colour filter.
        musicLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);

        playbackContainer.setVisibility(containerVisibility);
        musicLoadingProgressBar.setVisibility(progressBarVisibility);
        mPlayPause.setVisibility(playbackControlButtonVisibility);

        mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        mPlayPause.setEnabled(true);

        rootView.setClickable(false);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the player only once MusicService.songs is non-null, so tapping an empty
                // bar does nothing.
                if(MusicService.songs!=null) {
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            }
        });

        mTitle = (TextView) rootView.findViewById(R.id.title);
        mSubtitle = (TextView) rootView.findViewById(R.id.artist);



        // Both fonts are read from the app's assets folder every time the view is activated.
        AssetManager mgr = getActivity().getApplicationContext().getAssets();
        Typeface lightFont = Typeface.createFromAsset(mgr, String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
        Typeface regularFont = Typeface.createFromAsset(mgr, String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf"));

        mTitle.setTypeface(regularFont);
        mSubtitle.setTypeface(lightFont);

        // Shows the cached strings, which may be empty when no song has been set yet.
        mTitle.setText(titleString);
        mSubtitle.setText(artisteString);



        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take. Pausing goes through the bound
                // musicSrv, so it needs the service connection; until then a tap does nothing.
                // Playing uses the static call.
                if (MusicService.player.isPlaying()) {
                    if (musicSrv != null) {
                        mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);


                        musicSrv.pauseMusic();
                    }
                }else{
                    mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);

                    MusicService.playMusic();


                }
            }
        });
    }


    /**
     * Switches the bar to loading: the button is hidden and the spinner shown. It uses the static
     * views, so a bar must already have been inflated.
     */
    public static void playbackBarLoading() {
        playbackControlButtonVisibility = View.GONE;
        progressBarVisibility = View.VISIBLE;
        activatePlayBackButtonVisibility();
        activateMusicLoadingProgVisibility();
    }
    /**
     * Switches the bar to loaded: the spinner is hidden, the button shown, and the container made
     * visible. It then makes the bar clickable through setSwipeUp. The container visibility is
     * also stored, so a recreated bar appears straight away.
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

    /**
     * Any exception from setVisibility, for example when no bar view exists yet, is logged at
     * debug level and swallowed. The stored value is still applied by the next activateView.
     */
    private static void activatePlayBackButtonVisibility() {
        try{
            mPlayPause.setVisibility(playbackControlButtonVisibility);
        }catch (Exception e){
            Log.d(TAG,"Trying to set visibility is Error");
        }

    }


    /**
     * Caches the title and artist first, so a later view shows them even if no widgets are
     * available now. If either TextView reference is null, both are looked up again in rootView
     * before the text is set.
     */
    public static void setPlayBackDetails(Song song) {
        titleString = song.getTitle();
        artisteString = song.getArtisteName();
        if(mTitle!=null && mSubtitle!=null) {
            mTitle.setText(titleString);
            mSubtitle.setText(song.getArtisteName());
        }else{


            mTitle = (TextView) rootView.findViewById(R.id.title);
            mSubtitle = (TextView) rootView.findViewById(R.id.artist);

            if(mTitle!=null && mSubtitle!=null) {
                mTitle.setText(titleString);
                mSubtitle.setText(song.getArtisteName());
            }

        }

    }





    /**
     * Both MusicService.BottomBarCallbacks methods are implemented as no-ops. The bar is updated
     * through the static methods instead.
     */
    @Override
    public void setSongPlaying(Song song) {

    }

    @Override
    public void onPlay() {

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

    /**
     * Releases the binding made in this instance's onCreate with the same connection object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        getActivity().unbindService(musicConnection);
    }

    @Override
    public void onAttach(Context context) {
        // Passes the application context up instead of the host's context.
        super.onAttach(context.getApplicationContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns the last context in the list, or null when the list is empty.
     */
    private Context getLastContext(List<Context> contexts) {
        return contexts.size() != 0 ? contexts.get(contexts.size() - 1) : null;
    }

    /**
     * Returns the hosting activity rather than the context given to onAttach.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }
}
