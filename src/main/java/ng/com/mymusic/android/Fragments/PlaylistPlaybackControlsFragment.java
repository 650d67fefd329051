/*
 * Shows the bottom now-playing card and binds to MusicService so its play/pause button can control
 * playback. onCreate binds and starts the service, and onCreateView inflates the card and calls
 * activateView to wire its views. The views, visibility flags and song text are all static. Other
 * code can therefore call playbackBarLoading, playbackBarLoaded and setPlayBackDetails without an
 * instance, and a freshly inflated card picks up the last state. Those static methods dereference
 * the views, so activateView must have run before they are called.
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

public class PlaylistPlaybackControlsFragment extends Fragment {
    /**
     * Shared by every instance and reassigned each time activateView runs, so it points at the
     * most recently inflated card's button.
     */
    public static ImageButton mPlayPause;
    public ServiceConnection musicConnection;
    /**
     * Last title and artist given to setPlayBackDetails, restored into each new card; both stay
     * empty until that method is first called.
     */
    private static String titleString = "";
    private static String artisteString = "";
    public MusicService musicSrv;
    Intent playIntent;
    private static final String TAG = LogHelper.makeLogTag(PlaylistPlaybackControlsFragment.class);
    private static TextView mTitle;
    private static TextView mSubtitle;
    public static RelativeLayout playbackContainer;
    private static View rootView;
    public static ProgressBar musicLoadingProgressBar;
    /**
     * Last visibility chosen for the card, the button and the spinner, kept static so activateView
     * can reapply it to a new view; all start as GONE, so a card made before anything loads shows
     * nothing.
     */
    public static int containerVisibility = View.GONE;
    boolean allowRefresh = true;
    public static int playbackControlButtonVisibility = View.GONE;
    public static int progressBarVisibility = View.GONE;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The binder returned by MusicService hands back the service instance; musicSrv
                // stays null until this runs, which the pause handler checks.
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                //get service
                musicSrv = binder.getService();
                HomeActivity.musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        if(playIntent== null){
            playIntent = new Intent(getActivity(), MusicService.class);

            try {
                // BIND_AUTO_CREATE creates the service if needed, and startService keeps it
                // running on its own after onDestroy releases the binding; a failure here is only
                // logged.
                getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                getActivity().startService(playIntent);
            }catch (Exception e){
                Log.e("PLAY INTENT","Problem With Binding and Starting service");
            }
        }



    }


    @Nullable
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

        // Tints the loading spinner white by multiplying its drawable's colours.
        musicLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        // Reapplies the saved static state, so a recreated card looks as it did when it was last
        // updated.
        playbackContainer.setVisibility(containerVisibility);
        musicLoadingProgressBar.setVisibility(progressBarVisibility);
        mPlayPause.setVisibility(playbackControlButtonVisibility);
        // The icon always starts as pause, whatever the player's actual state.
        mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        mPlayPause.setEnabled(true);
        rootView.setClickable(false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full player only once MusicService has a song list; before that, taps
                // do nothing.
                if (MusicService.songs != null) {
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }

            }
        });

        mTitle = (TextView) rootView.findViewById(R.id.title);
        mSubtitle = (TextView) rootView.findViewById(R.id.artist);
        // Both fonts are read from the app's assets under fonts/ each time a card is activated.
        AssetManager am = getActivity().getApplicationContext().getAssets();

        Typeface typefaceLight = Typeface.createFromAsset(am,
                String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
        Typeface typefaceRegular = Typeface.createFromAsset(am,
                String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf"));
        mTitle.setTypeface(typefaceRegular);
        mSubtitle.setTypeface(typefaceLight);

        mTitle.setText(titleString);
        mSubtitle.setText(artisteString);


        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback state is read from the static player; pausing goes through the bound
                // instance while playing uses a static call, and the icon is switched first to
                // show the new state.
                if(MusicService.player.isPlaying()){
                    // Pausing needs this bar's service; until it connects a tap does nothing.
                    if(musicSrv != null) {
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
     * Shows the spinner in place of the button while a track loads; the card's own visibility is
     * left as it is.
     */
    public static void playbackBarLoading(){
        progressBarVisibility = View.VISIBLE;
        playbackControlButtonVisibility = View.GONE;
        activateMusicLoadingProgVisibility();
        activatePlayBackButtonVisibility();

    }
    /**
     * Swaps the spinner back for the button, makes the whole card visible and marks the root
     * clickable so a tap can open the player.
     */
    public static void playbackBarLoaded(){
        progressBarVisibility = View.GONE;
        playbackControlButtonVisibility= View.VISIBLE;
       activateMusicLoadingProgVisibility();
        activatePlayBackButtonVisibility();
        containerVisibility = View.VISIBLE;
        playbackContainer.setVisibility(containerVisibility);
        setSwipeUp(true);

    }

    private static void activateMusicLoadingProgVisibility(){
        musicLoadingProgressBar.setVisibility(progressBarVisibility);
    }
    private static void activatePlayBackButtonVisibility(){
        mPlayPause.setVisibility(playbackControlButtonVisibility);
    }

    /**
     * Caches the song's title and artist so that later cards restore them, then shows them on the
     * current card.
     */
    public static  void setPlayBackDetails(Song song){
        titleString = song.getTitle();
        artisteString = song.getArtisteName();
        mTitle.setText(titleString);
        mSubtitle.setText(song.getArtisteName());
    }

    /**
     * Changes only the clickable flag of the card's root view.
     */
    public static  void setSwipeUp(Boolean clickable){
        rootView.setClickable(clickable);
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
        super.onAttach(context.getApplicationContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private Context getLastContext(List<Context> contexts) {
        // Returns the last context in the list, or null if the list is empty
        if (contexts.size() != 0) {
            return contexts.get(contexts.size() - 1);
        }
        return null;
    }

    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }



}
