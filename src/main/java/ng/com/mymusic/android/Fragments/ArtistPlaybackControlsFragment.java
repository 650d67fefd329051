/*
 * Manages the bottom now-playing card, which shows the current title and artist, a loading spinner
 * and a play/pause button, and opens PlayerActivity when tapped. Views and visibility values are
 * kept in static fields, so static methods called from elsewhere can update whichever card was
 * inflated last, and a rebuilt card restores the same state in activateView. onCreate binds the
 * music service through its own connection and onDestroy unbinds it. The static methods rely on
 * onCreateView having run at least once, because until then the view fields are null.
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

public class ArtistPlaybackControlsFragment extends Fragment{

    /**
     * Set by activateView from the most recently inflated card and shared by all instances.
     */
    private static TextView mTitle;
    private static TextView mSubtitle;
    public static ImageButton mPlayPause;
    private static View rootView;
    /**
     * Visibility values are stored as well as applied, so activateView can reapply them when the
     * card is inflated again.
     */
    public static int containerVisibility = View.GONE;
    public static int progressBarVisibility = View.GONE;
    public static int playbackControlButtonVisibility = View.GONE;
    public static ProgressBar musicLoadingProgressBar;
    public static RelativeLayout playbackContainer;
    /**
     * The last song's text, kept so that a newly built card shows it at once.
     */
    private static String artisteString = "";
    private static String titleString = "";
    private static final String TAG = LogHelper.makeLogTag(ArtistPlaybackControlsFragment.class);
    /**
     * Sets this instance's musicSrv and the shared HomeActivity.musicBound flag once the service
     * connects. A disconnect changes neither.
     */
    public ServiceConnection musicConnection;
    public MusicService musicSrv;
    Intent playIntent;
    boolean allowRefresh = true;

    /**
     * Makes the card's root tappable or not; when tappable, a tap opens the player through the
     * click listener set in activateView.
     */
    public static void setSwipeUp(Boolean clickable){
        rootView.setClickable(clickable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        //connect to the service

        musicConnection = new ServiceConnection(){

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder)service;
                //get service
                musicSrv = binder.getService();
                HomeActivity.musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        if(playIntent == null){
            playIntent = new Intent(getActivity(), MusicService.class);


            try {
                getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                getActivity().startService(playIntent);
            } catch (Exception e){
                Log.e("PLAY INTENT", "Problem With Binding and Starting service");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The card is returned unattached; the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.bottom_now_playing_card, container, false);

        activateView();

        return rootView;
    }
    private Context getLastContext(List<Context> contexts) {
        if(contexts.size() != 0)
            return contexts.get(contexts.size() - 1);
        return null;
    }
    /**
     * Finds the card's views, reapplies the saved visibility values and text, loads the fonts and
     * wires the two click listeners. It runs on every inflation because the static view fields
     * must point at the new views.
     */
    public void activateView(){

        playbackContainer = rootView.findViewById(R.id.playback_container);
        musicLoadingProgressBar = rootView.findViewById(R.id.player_bar_progressbar);
        mPlayPause = rootView.findViewById(R.id.play_pause);

        // Tints the spinner's indeterminate drawable white with MULTIPLY.
        musicLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        playbackContainer.setVisibility(containerVisibility);
        musicLoadingProgressBar.setVisibility(progressBarVisibility);
        mPlayPause.setVisibility(playbackControlButtonVisibility);
        // The icon is reset to pause whenever the card is built, whatever the player is doing at
        // that moment.
        mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        mPlayPause.setEnabled(true);
        rootView.setClickable(false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player screen opens only after a song list has been handed to the service.
                if(MusicService.songs != null) {
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
            }
        });

        mTitle = rootView.findViewById(R.id.title);
        mSubtitle = rootView.findViewById(R.id.artist);
        AssetManager assets = getActivity().getApplicationContext().getAssets();
        // Fonts are loaded from the assets folder "fonts/" for each new card.
        Typeface lightFont = Typeface.createFromAsset(assets, String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
        Typeface regularFont = Typeface.createFromAsset(assets, String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf"));
        mTitle.setTypeface(regularFont);
        mSubtitle.setTypeface(lightFont);

        mTitle.setText(titleString);
        mSubtitle.setText(artisteString);

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing goes through the instance musicSrv, which is set only after
                // onServiceConnected; until then a tap does nothing. Playing goes through a static
                // method.
                if(MusicService.player.isPlaying()){
                    if(musicSrv != null) {
                        mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        musicSrv.pauseMusic();
                    }
                }else {
                    mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
                    MusicService.playMusic();
                }
            }
        });

    }

    /**
     * Switches the card into its loading state by hiding the button and showing the spinner. It
     * saves the values first so that a rebuilt card matches.
     */
    public static void playbackBarLoading(){
        playbackControlButtonVisibility = View.GONE;
        progressBarVisibility = View.VISIBLE;
        activatePlayBackButtonVisibility();
        activateMusicLoadingProgVisibility();
    }

    /**
     * Reverses the loading state, shows the whole container and makes the card tappable, so it
     * opens the player from then on.
     */
    public static void playbackBarLoaded(){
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
     * Keeps the strings for future cards and updates the current card's text.
     */
    public static void setPlayBackDetails(Song song){
        titleString = song.getTitle();
        artisteString = song.getArtisteName();
        mTitle.setText(titleString);
        mSubtitle.setText(song.getArtisteName());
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
        // Unbinding here mirrors the bind in onCreate, which runs once per instance.
        super.onDestroy();
        // Releases the binding made in onCreate.
        getActivity().unbindService(musicConnection);
    }




    @Override
    public void onAttach(Context context) {
        // The superclass receives the application context rather than the context passed in.
        super.onAttach(context.getApplicationContext());

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }



    @Override
    public Context getContext() {
        // Returns the host activity as this fragment's context.
        return getActivity();
    }
}
