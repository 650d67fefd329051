package ng.com.mymusic.android.Services;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.krishna.fileloader.builder.MultiFileDownloader;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Activities.PlayerActivity;
import ng.com.mymusic.android.Activities.PlaylistActivity;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.AlbumPlaybackControlsFragment;
import ng.com.mymusic.android.Fragments.ArtistPageFragment;
import ng.com.mymusic.android.Fragments.ArtistPlaybackControlsFragment;
import ng.com.mymusic.android.Fragments.PlaybackControlsFragment;
import ng.com.mymusic.android.Fragments.PlaylistPlaybackControlsFragment;
import ng.com.mymusic.android.Fragments.TabFragment;
import ng.com.mymusic.android.Helpers.MediaButtonIntentReceiver;
import ng.com.mymusic.android.Helpers.ValueHelper;
import ng.com.mymusic.android.Models.Ad;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.R;

public class MusicService extends Service {

    /**
     * When set, initPlayer starts the notification service for the playing track and pauseMusic
     * switches it to its paused form.
     */
    public static boolean appMinimized;
    public static boolean appTerminated;
    /**
     * Trial limit compared against a playlist's count in trialCountMap, or against
     * sessionTrialSongCount when no playlist id is given; with 3, isNextActiveForTrial turns false
     * once three tracks have been counted.
     */
    private static int maxTrialSongSessionCount = 3;
    /**
     * shouldShowAd fires once adCount reaches this value. adCount rises by one per prepared track,
     * so with 4 the counts after tracks one to four are 1 to 4, and the fifth initPlayer call
     * finds 4, resets it to 0 and plays an ad first.
     */
    private static int maxAdShowCount = 4;
    /**
     * True after a user pause and false after a pause for a short focus loss; on focus gain
     * playback resumes only while it is false.
     */
    private static Boolean userPaused = false;
    /**
     * Index into songs of the current track. TabFragment's adapter is addressed at songPosition +
     * 1, the other adapters at songPosition.
     */
    public static int songPosition;
    public static boolean mainPlayerActive = true;
    /**
     * The shared playback player. initPlayer releases it and puts a new instance here for each
     * track, so code must read this field again rather than keep an older reference.
     */
    public  static  MediaPlayer player;
    /**
     * Queue that the play methods index with songPosition; set through setList.
     */
    public static List<Song> songs;
    public static RecyclerView recyclerView;
    /**
     * Number of tracks prepared since the last ad; read and reset only by shouldShowAd.
     */
    static int adCount;
    public static Boolean playerInitialized = false;
    /**
     * Counts every prepared track in this process; isNextActiveForTrial compares it with the trial
     * limit when no playlist id is given.
     */
    public static int sessionTrialSongCount;
    /**
     * Both proxies come from App.getProxy; tracks are opened through the proxy's URL so that
     * streamed audio is written to its cache.
     */
    HttpProxyCacheServer proxy;
    HttpProxyCacheServer downloadProxy;
    BottomBarCallbacks bottomBarCallbacks;
    PlaylistDownloadCallbacks playlistDownloadCallbacks;
    JSONPoster jsonPoster;
    MediaButtonIntentReceiver headsetReceiver = new MediaButtonIntentReceiver();
    UserLocalStore userLocalStore;
    Fetch mainFetch;
    MultiFileDownloader multiFileDownloader;
    MaterialDialog dialog = null;

    /**
     * Per-playlist trial counts keyed by playlist id, raised by increasePlaylistPlayCount and read
     * by isNextActiveForTrial.
     */
    Map<String, Integer> trialCountMap = new HashMap<>();
    /**
     * Queue and index of the track the current player holds, saved by initPlayer so that its next
     * call can report how long that track played. 10000 marks that no track has been started yet.
     */
    private List<Song> previousSongs = new ArrayList<>();
    private int previousPosition = 10000;
    private TabFragment lastTab;
    private final IBinder musicBind = new AudioBinder();
    /**
     * Static so that the static playMusic and autoPauseMusic can update its playback state; each
     * setUpMediaSession replaces it.
     */
    private static MediaSessionCompat mSession;
    /**
     * Told about each track as playMusicFirst starts it; null means nobody listens.
     */
    public SongInfoCallbacks songInfoCallbacks;
    ServiceCallbacks serviceCallbacks;

    /**
     * Each call registers a new focus listener and asks for permanent focus on the music stream
     * before returning the binder, so the listener then drives playback from the focus changes
     * that follow.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // Regaining focus rebuilds the media session on Lollipop and later, restores
                    // full volume, and resumes the current player unless the user had paused it.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            setUpMediaSession();

                        if (player != null) {
                            if (!player.isPlaying() && !userPaused) {
                                playMusic();
                            }
                            player.setVolume(1.0f, 1.0f);
                        }
                        break;

                    // A permanent loss stops the player; a stopped MediaPlayer has to be prepared
                    // again before it can start, so playback picks up again through initPlayer.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (player != null) {
                            if (player.isPlaying()) {
                                stopMusicPlayback();
                            }
                        }
                        break;
                    // A short loss pauses through autoPauseMusic, which leaves userPaused false so
                    // the gain case resumes playback.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (player != null) {
                            if (player.isPlaying()) {
                                autoPauseMusic();
                            }
                        }
                        break;

                    // Ducking lowers both channels to a tenth of full volume; the gain case sets
                    // them back to 1.0.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (player != null && player.isPlaying()) {
                            player.setVolume(.1f, .1f);
                        }
                        break;
                }
            }
        };
        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);

// Request audio focus for playback
        int result = audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioManager.isMusicActive();
        }

        return musicBind;


    }

    @Override
    public void onCreate() {
        super.onCreate();

        jsonPoster = new JSONPoster(this);
        // Playback and downloads each keep a proxy reference, both taken from App.getProxy.
        proxy = App.getProxy(this);
        downloadProxy = App.getProxy(this);
        userLocalStore = new UserLocalStore(this);
        // Headset unplug reaches only a receiver registered at run time.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

    }

    /**
     * Binder that hands clients this service instance.
     */
    public class AudioBinder extends Binder {
        public MusicService getService() {
            // Return this instance of MusicService so clients can call public methods
            return MusicService.this;
        }
    }

    /**
     * Start intents carry a PLAYER_MEDIA_EVENT extra that selects next, previous or toggle; an
     * intent without extras skips straight to the media-session step.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && intent.getExtras() != null) {
            int eventType = intent.getIntExtra(ValueHelper.PLAYER_MEDIA_EVENT, 0);

            if(eventType == ValueHelper.PLAYER_NEXT_SONG)
                playNext();
            else if(eventType == ValueHelper.PLAYER_PREV_SONG)
                playPrev();
            else if(eventType == ValueHelper.PLAYER_TOGGLE_SONG_STATUS)
            {
                togglePlay();
            }
        }
        // The intent is also handed to the media session, which handles media-button intents. If
        // that throws, the error is logged and the flags value is returned as the start result.
        try {
            MediaButtonReceiver.handleIntent(mSession, intent);
            return super.onStartCommand(intent, flags, startId);
        }catch (Exception err) {
            Log.d("MediaButtonReciever", "Bug leleyi o, mo ti mu");
            return  flags;
        }
    }

    /**
     * Prepares the shared player before setDataSource: a partial wake lock keeps the CPU running
     * while it plays with the screen off, output goes to the music stream, and a fresh media
     * session is built. The shared player must already exist, as it does right after initPlayer
     * creates it.
     */
    public void initMediaPlayer(){
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        setUpMediaSession();
    }

    /**
     * Same setup for a separate player, used for ads; it also replaces the media session, whose
     * callbacks still act on the shared player.
     */
    public void initMediaPlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        setUpMediaSession();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Static variant that needs only a Context and leaves the media session alone; the shared
     * player must already exist.
     */
    public static void initMediaPlayer(Context context){
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static void setList(List<Song> songs) {
        MusicService.songs = songs;
    }

    /**
     * Builds a session whose callbacks route play, pause, stop, next and previous to this
     * service's methods. It marks the session as handling media buttons and transport controls,
     * points media-button broadcasts at MediaButtonReceiver, sets a state that matches the player
     * and activates it.
     */
    private void setUpMediaSession() {
        ComponentName myEventReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        // Rebuilt for each player: the session before it is released.
        if (mSession != null)
            mSession.release();
        mSession = new MediaSessionCompat(getApplicationContext(),  "Tag", myEventReceiver, null);
        mSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                MusicService.playMusic();
            }

            @Override
            public void onPause() {
                pauseMusic();
            }

            @Override
            public void onSkipToNext() {
                playNext();
            }

            @Override
            public void onSkipToPrevious() {
                playPrev();
            }

            @Override
            public void onStop() {
                pauseMusic();
            }

            @Override
            public void onSeekTo(long position) {
            }
        });
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        // Request code 0 with the same intent, so each rebuilt session gets a matching
        // PendingIntent for MediaButtonReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mSession.setMediaButtonReceiver(pendingIntent);
        setSessionState();
        mSession.setActive(true);
    }

    /**
     * Media keys reach the callback only for the actions the session's state allows, and
     * play/pause pauses only while the state is playing, so the state follows the player.
     */
    private static void setSessionState() {
        // Position is reported as unknown with speed 1, so the session carries only playing or
        // paused, not progress.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(player != null && player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1).build());
    }

    /**
     * A null player makes this do nothing. Otherwise it switches between pauseMusic and the static
     * playMusic, so toggling into play resumes the current player without preparing a new track.
     */
    public void togglePlay() {
        if(player != null) {
            if (player.isPlaying()) {
                pauseMusic();
            } else {
                playMusic();
            }
        }
    }

    /**
     * For a subscriber whose subscription is inactive and who has used up the trial for
     * PlayerActivity.playlistID, the index just chosen by playNext or playPrev is replaced by a
     * random one. A null subscription or an active one keeps the index.
     */
    public void activateShuffle() {
        //Randomizing for Free Users
        if(userLocalStore.getLoggedInUser().getSubscription() != null) {
            if (!(userLocalStore.getLoggedInUser().getSubscription()).isActive() && !isNextActiveForTrial(PlayerActivity.playlistID)) {
                Random random = new Random();
                int max = songs.size() - 1;
                int min = 0;
                // With 10 songs, max is 9, nextInt(10) gives 0 to 9, and adding min 0 leaves that
                // range unchanged.
                songPosition = random.nextInt(max - min + 1) + min;
            }
        }
    }

    /**
     * Switches to the track at songPosition. It shows loading on every playback bar, then either
     * diverts to an ad or marks the rows, updates the bars, releases the current player after
     * reporting its stream, and prepares a new player for the proxied URL. Each screen update sits
     * in its own try, so an exception from one screen is logged and the others still run.
     */
    public void initPlayer() {

        PlaybackControlsFragment.playbackBarLoading();
        try {
            PlaylistPlaybackControlsFragment.playbackBarLoading();
        }catch (Exception err)
        {
            Log.d("AlbumFrag", "expected exeption" + err.getMessage());
        }
        try {
            AlbumPlaybackControlsFragment.playbackBarLoading();
        }catch (Exception err)
        {
            Log.d("AlbumFrag", "expected exeption" + err.getMessage());
        }
        try {
            ArtistPlaybackControlsFragment.playbackBarLoading();
        }catch (Exception err)
        {
            Log.d("ArtistFrag", "expected exeption" + err.getMessage());
        }

            //playing the songPosition song
            if (!(userLocalStore.getLoggedInUser().getSubscription()).isActive() && shouldShowAd() ) {
                initAd();
            } else {

                 if (MusicService.appMinimized) {
                     showNotification();
                }

                try {
                    // TabFragment's rows are offset by one, so track 0 is row 1. The row is marked
                    // playing and then paused, and playMusicFirst marks it playing again half a
                    // second after the track starts.
                    TabFragment.songsAdapter.setSongPlaying(recyclerView, songPosition + 1);
                    TabFragment.songsAdapter.setSongPaused(recyclerView, songPosition + 1);
                } catch (Exception err) {
                    Log.d("Music_Set", "expected exeption" + err.getMessage());
                }
                try {
                    PlaylistActivity.songsAdapter.setSongPlaying(recyclerView, songPosition);
                    PlaylistActivity.songsAdapter.setSongPaused(recyclerView, songPosition);
                } catch (Exception err) {
                    Log.d("Music_Set", "expected exeption" + err.getMessage());
                }
                try {
                    ArtistPageFragment.artistPageAdapter.setSongPlaying(recyclerView, songPosition);
                    ArtistPageFragment.artistPageAdapter.setSongPaused(recyclerView, songPosition);
                } catch (Exception err) {
                    Log.d("Artist_Music_Set", "expected exeption" + err.getMessage());
                }
                // The main bar is updated outside a try, unlike the other bars, so an exception
                // here leaves initPlayer before the old player is replaced.
                PlaybackControlsFragment.setPlayBackDetails(songs.get(songPosition));
                try {
                    PlaylistPlaybackControlsFragment.setPlayBackDetails(songs.get(songPosition));
                } catch (Exception err) {
                    Log.d("AlbumFrag", "expected exeption" + err.getMessage());
                }
                try {
                    AlbumPlaybackControlsFragment.setPlayBackDetails(songs.get(songPosition));
                } catch (Exception e) {
                    Log.d("Music_Set", "expected exeption" + e.getMessage());
                }
                try {
                    ArtistPlaybackControlsFragment.setPlayBackDetails(songs.get(songPosition));
                } catch (Exception e) {
                    Log.d("Music_Set", "expected exeption" + e.getMessage());
                }


                if (player != null) {
                    // Read the position before release() below, because a released MediaPlayer
                    // can no longer be queried for its position.
                    final int currentSongPos = player.getCurrentPosition();
                    //Log the previous track's stream once it has played for more than five seconds
                    if (previousPosition != 10000 && previousSongs != null && currentSongPos > 5000) {
                        // Taken now: previousPosition moves to the new track before the task runs.
                        final Song previousSong = previousSongs.get(previousPosition);
                        // The report runs in an AsyncTask off the main thread; runAsyncTask puts
                        // it on the thread pool so it does not wait behind other tasks.
                        AsyncTask<Void, Void, Void> postTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                boolean posted = false;
                                try {
                                    // The played time is reported in whole seconds: with the
                                    // player at 83,400 ms, convertSeconds gives 83. At 5,000 ms or
                                    // less no report is made.
                                    posted = jsonPoster.postStream(previousSong, convertSeconds(currentSongPos));
                                } catch (IllegalStateException e) {
                                    Log.i("POSTING SONG ", "Illegal State Exception with posting stream " + e.getMessage());
                                }
                                Log.i("POSTED SONG", "posted " + String.valueOf(posted));
                                return null;
                            }
                        };
                        try {
                            runAsyncTask(postTask);
                        } catch (Exception err) {
                            Log.e("AsyncTask", "Problem Occured with logging status");
                        }
                    }
                    // From here the released player must not be used until it is replaced below.
                    player.release();
                }
                // The track URL goes through the caching proxy, so the player reads from the
                // proxy, which serves cached audio and stores what it streams.
                final String songUrl = songs.get(songPosition).getFullTrackUrl();
                String proxyUrl = proxy.getProxyUrl(songUrl);

                // Saved now so the next initPlayer call can report this track.
                previousPosition = songPosition;
                previousSongs = songs;
                // Each track gets a new MediaPlayer; initMediaPlayer must run on it before
                // setDataSource.
                player = new MediaPlayer();
                initMediaPlayer();

                // Offline, a user without an active subscription gets a dialog and no track is
                // prepared; a subscriber goes on to prepare the track even when offline.
                if (!isNetworkAvailable() && !userLocalStore.getLoggedInUser().getSubscription().isActive()) {
                    // The dialog needs an Activity, taken from App's current activity; if building
                    // or showing it fails, the error is only logged.
                    Activity activity = ((App) getApplicationContext()).getCurrentActivity();
                    try {
                        MaterialDialog noNetworkDialog = new MaterialDialog.Builder(activity).title("Network Error")
                                .iconRes(R.drawable.mymusic_ic_laucher)
                                .content("Check Internet Connection.")
                                .positiveText("OK").build();
                        noNetworkDialog.show();
                    } catch (Exception err) {
                        Log.e("Dialog Error", "Could not create dialog : " + err.getMessage());
                    }

                } else {
                    try {
                        player.setDataSource(proxyUrl);
                        // Preparation is asynchronous. Once it finishes, this listener marks
                        // loading done on every bar, starts playback through playMusicFirst and
                        // counts the track for both the trial and the ad limits.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                playerInitialized = true;
                                PlaybackControlsFragment.playbackBarLoaded();
                                try {
                                    PlaylistPlaybackControlsFragment.playbackBarLoaded();
                                } catch (Exception err) {
                                    Log.d("AlbumFrag", "expected exeption" + err.getMessage());
                                }
                                try {
                                    AlbumPlaybackControlsFragment.playbackBarLoaded();
                                } catch (Exception err) {
                                    Log.d("AlbumFrag", "expected exeption" + err.getMessage());
                                }
                                try {
                                    ArtistPlaybackControlsFragment.playbackBarLoaded();
                                } catch (Exception err) {
                                    Log.d("ArtistFrag", "expected exeption" + err.getMessage());
                                }

                                try {
                                    AlbumActivity.songsAdapter.setSongPlaying(recyclerView, songPosition);
                                } catch (Exception err) {
                                    Log.d("AlbumActivityErr", "expected exeption" + err.getMessage());
                                }

                                playMusicFirst();
                                // Both counters rise once per prepared track:
                                // sessionTrialSongCount for the trial limit and adCount for
                                // shouldShowAd.
                                sessionTrialSongCount++;
                                adCount++;
                                try {
                                    PlayerActivity.activityMusicloadingProgressBar.setVisibility(View.GONE);
                                    PlayerActivity.playButton.setVisibility(View.VISIBLE);
                                } catch (Exception err) {
                                    Log.d("PlayerActivityErr", "expected exeption" + err.getMessage());
                                }
                                try {
                                    PlayerActivity.songsPager.setCurrentItem(songPosition);
                                    PlayerActivity.activityMusicloadingProgressBar.setVisibility(PlaybackControlsFragment.progressBarVisibility);
                                    PlayerActivity.playButton.setImageResource(R.drawable.pause);
                                    PlayerActivity.playButton.setVisibility(PlaybackControlsFragment.playbackControlButtonVisibility);
                                } catch (Exception e) {
                                    Log.d("PlayerActivityErr", "expected exeption" + e.getMessage());
                                }
                            }
                        });

                        // On error only the player screen's spinner and play button are reset.
                        // Returning false makes MediaPlayer also call its completion listener,
                        // which after playMusicFirst has set it moves on as at the end of a track.
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {

                                try {
                                    PlayerActivity.activityMusicloadingProgressBar.setVisibility(PlaybackControlsFragment.progressBarVisibility);
                                    PlayerActivity.playButton.setVisibility(PlaybackControlsFragment.playbackControlButtonVisibility);
                                } catch (Exception err) {
                                    Log.d("PlayerActivityErr", "expected exeption" + err.getMessage());
                                }
                                return false;
                            }
                        });

                        // prepareAsync returns at once and later failures arrive through the error
                        // listener, while a failing setDataSource throws IOException into the
                        // catch below.
                        player.prepareAsync();
                    } catch (IOException e) {
                        Log.e("Inititalizing Error", "Could not initialize new Track : " + e.getMessage());
                        Toast.makeText(this, "Sorry, Could not play Track, Try Again", Toast.LENGTH_SHORT).show();
                    }
                    playerInitialized = true;
                }

            }

        }

    /**
     * Plays a random ad from the local store through its own MediaPlayer while the main player is
     * paused. With a null or empty ad list, no ad is shown and the track at songPosition plays.
     */
    public void initAd() {
        // A player of its own for the ad. The shared player is only paused, and after the ad
        // initPlayer releases it and prepares the chosen track afresh.
        final MediaPlayer player = new MediaPlayer();
        if (MusicService.player != null) {
            MusicService.player.pause();
        }
        Random random = new Random();
        int min = 0;
        final String songUrl;
        String proxyUrl = "";

        List<Ad> ads = userLocalStore.getAds();
        if(ads != null) {
            if (ads.size() > 0) {
                int max = ads.size() - 1;

                // Picks an index from 0 to size - 1: with 3 ads, max is 2 and nextInt(3) gives 0,
                // 1 or 2.
                int rand = random.nextInt(max - min + 1) + min;
                Ad ad = ads.get(rand);

                songUrl = ad.getAudioUrl();
                proxyUrl = proxy.getProxyUrl(songUrl);
                // This setup replaces the media session too; its callbacks keep acting on
                // MusicService.player, not on the ad.
                initMediaPlayer(player);
                try {
                    player.setDataSource(proxyUrl);

                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {

                            // When the ad ends, the dialog is dismissed first, which starts the
                            // track, and then the ad player is released.
                            MediaPlayer.OnCompletionListener songComplete = new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    // Dismissing the dialog runs initPlayer through the
                                    // dismiss listener set in showCustomAd: the track chosen plays.
                                    dialog.dismiss();
                                    player.release();
                                }
                            };
                            player.setOnCompletionListener(songComplete);

                            try {
                                player.start();

                            } catch (Exception err) {
                                String errMsg = err.getMessage();
                                if (errMsg != null)
                                    Log.e("MUSIC SERVICE", "Error setting data source for ad " + errMsg);
                                 // If start fails, closing the dialog still runs initPlayer for
                                 // the track, and a toast reports the failure.
                                 dialog.dismiss();
                                Toast.makeText(MusicService.this, "Could not play ad", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // The ad can't be played: closing its dialog plays the track chosen.
                            dialog.dismiss();
                            player.release();
                            return true;
                        }
                    });

                    player.prepareAsync();
                } catch (IOException e) {
                    Log.e("Inititalizing Error", "Could not initialize new Track : " + e.getMessage());
                    Toast.makeText(this, "Sorry, Could not play Track, Try Again", Toast.LENGTH_SHORT).show();
                    initPlayer();
                    return;
                }

                // Sets the dialog field that the ad player's listeners above dismiss.
                showCustomAd(ad.getBannerUrl());
                playerInitialized = true;
            }
        }
        // After an ad has been set up the list is non-empty, so nothing more happens here.
        if (ads == null || ads.isEmpty()) {
            // shouldShowAd has reset the count, so initPlayer plays the track.
            initPlayer();
        }
    }

    /**
     * Builds a modal dialog with the ad banner that touches outside it and the back key can't
     * cancel, with its positive button disabled at first. Any dismissal runs initPlayer, and that
     * is how the chosen track starts after the ad.
     */
    private void showCustomAd(String url) {

            Activity currentActivity = ((App)getApplicationContext()).getCurrentActivity();
            dialog = new MaterialDialog.Builder(currentActivity)
                    .customView(R.layout.ad_dialog_layout, false)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .build();

            final View positive = dialog.getActionButton(DialogAction.POSITIVE);
            positive.setEnabled(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    initPlayer();
                }
            });

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            View view = dialog.getCustomView();
            if(view != null) {
                ImageView adImage = (ImageView)view.findViewById(R.id.ad_image);
                // Glide loads the banner as a bitmap into the ad image, with the aluminum color as
                // placeholder; the dialog is shown only when its custom view exists.
                Glide.with(((App)getApplicationContext()).getCurrentActivity()).load(url).asBitmap().placeholder(R.color.aluminum).into(adImage);
                dialog.show();
            }

    }

    /**
     * Fills downloadProxy's cache for a whole playlist by preparing and playing every track muted
     * through the proxy, one MediaPlayer per track, all started in the same loop. A cache listener
     * per track URL reports the percentage to playlistDownloadCallbacks along with the track's
     * index in songs.
     */
    public void downloadPlaylist(final String playlistId, final List<Song> songs) {
        //To trigger cache saving
        for(int i = 0; i < songs.size(); i++) {
            final MediaPlayer player = new MediaPlayer();

            final String songUrl = songs.get(i).getFullTrackUrl();
            String proxyUrl = downloadProxy.getProxyUrl(songUrl);
            // A final copy of the loop index, so the listener reports this track's position in
            // songs.
            final int finalI = i;
            //Let the silencing operation occur
            CacheListener cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    if(playlistDownloadCallbacks != null) {
                        playlistDownloadCallbacks.onUpdatePlaylistDownloadProgress(playlistId, finalI, percentsAvailable);
                    }
                    // At 100 percent the track is fully cached and its muted player is released.
                    if(percentsAvailable >= 100) {
                        player.release();
                    }
                }
            };

            // Registered for this URL only, so the listener receives progress for this track
            // alone.
            downloadProxy.registerCacheListener(cacheListener, songUrl);

            try {
                player.setVolume(0.0f, 0.0f);
                player.setDataSource(proxyUrl);

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        MediaPlayer.OnCompletionListener songComplete = new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                player.release();
                            }
                        };
                        player.setOnCompletionListener(songComplete);

                        try {
                            player.start();
                        } catch (Exception err) {
                            String errMsg = err.getMessage();
                            if (errMsg != null)
                                Log.e("MUSIC SERVICE", "Error setting data source for ad " + errMsg);
                        }
                    }
                });


                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false lets MediaPlayer call the completion listener, which
                        // after preparation releases the player.
                        return false;
                    }
                });

                player.prepareAsync();
            } catch (IOException e) {
                Log.e("Inititalizing Error", "Could not initialize new Track : " + e.getMessage());
            }
            playerInitialized = true;
        }

    }

    /**
     * Builds one Fetch request per song, with the track URL, the song's ID as the file argument,
     * high priority and any network type allowed. Null or empty input gives null rather than an
     * empty list.
     */
    private List<Request> getPlaylistRequests(List<Song> songs) {
        if(songs == null || songs.size() <=0)
            return null;

        List<Request> requests = new ArrayList<>();
        for(int i = 0; i < songs.size(); i++) {
            Request request = new Request(songs.get(i).getFullTrackUrl(), songs.get(i).getID());
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            requests.add(request);
        }
        return requests;
    }

    /**
     * Starts NotificationService with the startforeground action to show the playing notification.
     */
    private void showNotification() {

        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("ng.com.mymusic.android.customnotification.action.startforeground");
        this.startService(intent);

    }

    /**
     * Same service with the pausestartforeground action, used by pauseMusic while the app is
     * minimized.
     */
    private void showPausedNotification() {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("ng.com.mymusic.android.customnotification.action.pausestartforeground");
        this.startService(intent);
    }

    //Whether another trial song may be played, per playlist or for the whole session
    public Boolean isNextActiveForTrial(String playlistID) {
        boolean isNextActivee = true;

        // A playlist counted 3 times gives 3 <= 3, so no more trial tracks; a playlist never
        // counted reads 0 and gives true. Without an id, sessionTrialSongCount is compared the
        // same way.
        if (playlistID != null) {
            int trialCount = 0;
            //Trial count for this playlist
            if (trialCountMap.containsKey(playlistID)) {
                trialCount = trialCountMap.get(playlistID);
            }
            if (maxTrialSongSessionCount <= trialCount) {
                isNextActivee = false;
            }
        } else {
            if (maxTrialSongSessionCount <= sessionTrialSongCount) {
                isNextActivee = false;
            }
        }
        return isNextActivee;
    }

    //Increases the no of times we play a playlist
    public void increasePlaylistPlayCount(String id) {
        // A null id is ignored; the first call for an id stores 1 and each later call adds one.
        if(id == null)
            return;
        Integer count = trialCountMap.get(id);
        if(count == null) {
            count = 1;
        }
        else {
            count += 1;
        }
        trialCountMap.put(id, count);
    }


    /**
     * Reading this has a side effect: when it returns true it also sets adCount to 0, so a second
     * call right after returns false. With maxAdShowCount 4, counts 0 to 3 give false and 4 gives
     * true.
     */
    public Boolean shouldShowAd() {
        boolean maxShowCountReached = adCount >= maxAdShowCount;
        if(maxShowCountReached)
            adCount = 0;
        return maxShowCountReached;

    }


    /**
     * Starts the prepared player and decides what follows each track. songInfoCallbacks is set
     * only by TabFragment, so a track started from another screen first finds it null.
     */
    public void playMusicFirst() {

        // The listener hears of the track before playback starts; songs and songPosition must
        // already point at it.
        if (songInfoCallbacks != null)
            songInfoCallbacks.onSongPlaying(songs.get(songPosition));

        Log.d("MediaPlayer", "onCompletion Called");
        MediaPlayer.OnCompletionListener songComplete = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The user and the playback setting are read when the track ends, not when it
                // starts, so a change made during playback applies to the next step.
                User user = userLocalStore.getLoggedInUser();
                if (user.getSubscription() != null) {
                    // On completion the playback state picks the next step: 1 repeats the current
                    // track, 2 shuffles, and anything else advances. initPlayer plays an ad first
                    // if one is due.
                        //Check the user's preference,
                        // Update UI respectively
                        int playbackState = userLocalStore.getPlaybackState();
                        if(!user.getSubscription().isActive()) {
                            // Always shuffle if user is not Active
                            playbackState = 2;
                        }

                        if(playbackState == 1) {
                            //Repeat current
                            playMusic();
                        }
                        else if(playbackState == 2) {
                            //Shuffle
                            Random random = new Random();
                            // With 12 songs, max is 11 and songPosition becomes 0 to 11, which may
                            // pick the same track again.
                            int max = songs.size() - 1;
                            int min = 0;
                            songPosition = random.nextInt(max - min + 1) + min;
                            // initPlayer is called directly rather than playNext, so the random
                            // index is used as is and no end-of-list check applies.
                            initPlayer();

                        }
                        else {
                            // playNext goes one index further; at the last track it loads nothing
                            // and leaves the play icon on the bars.
                            playNext();
                        }
                } else {
                    Toast.makeText(MusicService.this, "Error, Can't Find Subscription info", Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Half a second later, on the Looper of the thread that called this method, the
        // TabFragment row (offset by one) and the PlaylistActivity row are marked playing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    TabFragment.songsAdapter.setSongPlaying(recyclerView, songPosition + 1);
                } catch (Exception err) {
                    if (err.getMessage() != null)
                        Log.d("Music_Indicator", err.getMessage());
                }
                try {
                    PlaylistActivity.songsAdapter.setSongPlaying(recyclerView, songPosition);
                } catch (Exception err) {
                    Log.d("Music_Set", "expected exeption" + err.getMessage());
                }
            }
        }, 500);

        // The completion listener is set before start, so the track's end reaches it.
        player.setOnCompletionListener(songComplete);

        try {
            player.start();
            // The session state is set after start so that it reads as playing.
            setSessionState();
            PlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
            //For playlist
            try {
                PlaylistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
            }catch (Exception err)
            {
                Log.d("AlbumFrag", "expected exeption" + err.getMessage());
            }
            try {
                AlbumPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }
            try {
                ArtistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }

        } catch (Exception err) {
            String errMsg = err.getMessage();
            if (errMsg != null)
                Log.e("MUSIC SERVICE", "Error setting data source " + errMsg);
            Toast.makeText(this, "Could not play track, try again", Toast.LENGTH_SHORT).show();
        }

    }

    public void setSongInfoCallbacks(SongInfoCallbacks songInfoCallbacks) {
        this.songInfoCallbacks = songInfoCallbacks;
    }


    public void setServiceCallbacks(ServiceCallbacks serviceCallbacks) {
        this.serviceCallbacks = serviceCallbacks;
    }

    /**
     * downloadPlaylist checks this for null on every progress update, so it may be left unset.
     */
    public void setPlaylistDownloadCallbacks(PlaylistDownloadCallbacks callbacks) {
        this.playlistDownloadCallbacks = callbacks;
    }

    public void setBottomBarCallbacks(BottomBarCallbacks bottomBarCallbacks) {
        this.bottomBarCallbacks = bottomBarCallbacks;
    }

    /**
     * Static, so it runs without the service instance. It resumes the current player without
     * preparing a new one; with a null player only the list rows are updated. Unlike pauseMusic,
     * it leaves userPaused as it is.
     */
    public static void playMusic() {

        if(player != null) {
            player.start();
            setSessionState();
        }

        try {
            PlaylistActivity.songsAdapter.setSongPlaying(recyclerView, songPosition);
        }catch(Exception err) {
            Log.d("Music_Set", "expected exeption" + err.getMessage());
        }

        try {
            // TabFragment's row is one past songPosition, and only the main bar's play/pause icon
            // is changed here.
            TabFragment.songsAdapter.setSongPlayed(recyclerView, songPosition + 1);
            PlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        } catch (Exception err) {
            Log.e("MUSIC SERVICE", "Error playing music set " + err.getMessage());
        }
    }

    /**
     * Pauses only a playing player, but resets every bar's icon to play either way. A null player
     * throws into the outer catch, where the exception is only logged.
     */
    public void pauseMusic(){
        try {
            if(player.isPlaying()) {
                player.pause();
                setSessionState();
                try {
                    TabFragment.songsAdapter.setSongPaused(recyclerView, songPosition + 1);
                } catch (Exception e) {
                    Log.d("Music_Set", "expected exeption" + e.getMessage());
                }
                // While the app is minimized, the notification switches to its paused form.
                if(MusicService.appMinimized) {
                    MusicService.this.showPausedNotification();
                }
                try {
                    PlaylistActivity.songsAdapter.setSongPaused(recyclerView, songPosition);
                } catch (Exception e) {
                    Log.d("Music_Set", "expected exeption" + e.getMessage());
                }

                //Paused by the user, so regaining audio focus does not resume playback
                userPaused = true;
            }
            PlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            try {
                PlaylistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }catch (Exception err)
            {
                Log.d("AlbumFrag", "expected exeption" + err.getMessage());
            }
            try {
                AlbumPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }
            try {
                ArtistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }
        }
        catch (Exception err)
        {
            Log.e("MUSIC SERVICE", "Error pausing playback " + err.getMessage());
        }
    }

    /**
     * Pause for a short focus loss: the same updates as pauseMusic without the notification, and
     * static so it needs no service instance.
     */
    public static void autoPauseMusic(){
        try {
            if(player.isPlaying()) {
                player.pause();
                setSessionState();
                try {
                    TabFragment.songsAdapter.setSongPaused(recyclerView, songPosition + 1);
                } catch (Exception e) {
                    Log.d("Music_Set", "expected exeption" + e.getMessage());
                }
                try {
                    PlaylistActivity.songsAdapter.setSongPaused(recyclerView, songPosition);
                } catch (Exception e) {
                    Log.d("Music_Set", "expected exeption" + e.getMessage());
                }
                //Not paused by the user, so playback resumes when audio focus returns
                userPaused = false;
            }
            PlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            try {
                PlaylistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }catch (Exception err)
            {
                Log.d("AlbumFrag", "expected exeption" + err.getMessage());
            }
            try {
                AlbumPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }
            try {
                ArtistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }
        }
        catch (Exception err)
        {
            Log.e("MUSIC SERVICE", "Error pausing playback", err);
        }
    }


    /**
     * Moves to the next index and, for trial users past their limit, lets activateShuffle replace
     * it before initPlayer loads it. With 5 songs and songPosition 4, 4 + 1 < 5 fails, so nothing
     * loads and the bars show the play icon.
     */
    public void playNext(){
        if(songPosition + 1 < songs.size()){
            songPosition++;
            activateShuffle();

            initPlayer();

        }//End of if
        else{

                PlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            try {
                PlaylistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }catch (Exception err)
            {
                Log.d("AlbumFrag", "expected exeption" + err.getMessage());
            }
            try {
                AlbumPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } catch (Exception e) {
                Log.d("Music_Set", "expected exeption" + e.getMessage());
            }
                    try {
                        ArtistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    } catch (Exception e) {
                        Log.d("Music_Set", "expected exeption" + e.getMessage());
                    }

        }

    }

    /**
     * Within the first 4 seconds of a track it goes back one; later it restarts the current track.
     * At 2,500 ms it loads songPosition - 1, at 4,000 ms or more it seeks to 0 and plays on, and
     * at index 0 within the first 4 seconds only the icons change. A null player does nothing.
     */
    public void playPrev(){
        if(player != null) {
            if (player.getCurrentPosition() < 4000) {
                if (songPosition - 1 > -1) {
                    songPosition--;
                    activateShuffle();
                    initPlayer();

                } else {

                        PlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    try {
                        PlaylistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    }catch (Exception err)
                    {
                        Log.d("AlbumFrag", "expected exeption" + err.getMessage());
                    }

                    try {
                        AlbumPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    } catch (Exception e) {
                        Log.d("Music_Set", "expected exeption" + e.getMessage());
                    }

                    try {
                        ArtistPlaybackControlsFragment.mPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    } catch (Exception e) {
                        Log.d("Music_Set", "expected exeption" + e.getMessage());
                    }

                }
            } else {
                // seekTo and start resume the current player even if it was paused, and the
                // session state is refreshed to playing.
                player.seekTo(0);
                player.start();
                setSessionState();
            }
        }
    }

    /**
     * Stops a playing player; a stopped MediaPlayer needs a new prepare before start, so playback
     * goes on only through initPlayer. Any exception, including one from a null player, is logged.
     */
    public void stopMusic(){
        try
        {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        catch (Exception err)
        {
            Log.e("MUSIC SERVICE", "Error stopping playback " + err);
        }
    }



    /**
     * Called on a permanent loss of audio focus.
     */
    private void stopMusicPlayback() {
        stopMusic();
    }

    /**
     * Starts NotificationService with the stopforeground action so that it leaves the foreground.
     */
    public void stopNotification() {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("ng.com.mymusic.android.customnotification.action.stopforeground");
        this.startService(intent);
    }

    /**
     * True only if the list is non-empty and downloadProxy has every track URL cached; an empty
     * list gives false. With 3 songs where the second is missing, the result is false, though the
     * loop still checks all three.
     */
    public boolean checkAllCached(List<Song> songs) {
        boolean isCached = songs.size() > 0;
        for(int i = 0; i < songs.size(); i++) {
            String songUrl = songs.get(i).getFullTrackUrl();
            isCached =  isCached && downloadProxy.isCached(songUrl);
        }
        return isCached;
    }

    /**
     * Integer division truncates: 5,999 ms gives 5 seconds.
     */
    private int convertSeconds(int milli) {
        return milli / 1000;
    }

    /**
     * From Honeycomb on, execute runs tasks one after another, so the thread pool executor lets
     * tasks run side by side; earlier versions use execute.
     */
    private AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            return task.execute();
    }

    /**
     * False when the connectivity service or an active network is missing, or when the active
     * network is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) MusicService.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; unregisterReceiver throws for a
        // receiver that isn't registered.
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent){
        // Returning false tells the system not to call onRebind when clients bind again.
        return false;
    }


    /**
     * The same muted, cache-filling playlist download as downloadPlaylist, as an inner class that
     * uses the service's downloadProxy and playlistDownloadCallbacks.
     */
    class SilentTrackDownloader {
        void downloadPlaylist(final String playlistId, final List<Song> songs) {
            //To trigger cache saving
            for(int i = 0; i < songs.size(); i++) {
                final MediaPlayer player = new MediaPlayer();

                final String songUrl = songs.get(i).getFullTrackUrl();
                String proxyUrl = downloadProxy.getProxyUrl(songUrl);
                final int finalI = i;
                //Let the silencing operation occur
                CacheListener cacheListener = new CacheListener() {
                    @Override
                    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                        if(playlistDownloadCallbacks != null) {
                            playlistDownloadCallbacks.onUpdatePlaylistDownloadProgress(playlistId, finalI, percentsAvailable);
                        }
                        if(percentsAvailable >= 100) {
                            player.release();
                        }
                    }
                };

                downloadProxy.registerCacheListener(cacheListener, songUrl);

                try {
                    player.setVolume(0.0f, 0.0f);
                    player.setDataSource(proxyUrl);

                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            MediaPlayer.OnCompletionListener songComplete = new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    player.release();
                                }
                            };
                            player.setOnCompletionListener(songComplete);

                            try {
                                player.start();
                            } catch (Exception err) {
                                String errMsg = err.getMessage();
                                if (errMsg != null)
                                    Log.e("MUSIC SERVICE", "Error setting data source for ad " + errMsg);
                            }
                        }
                    });


                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return false;
                        }
                    });

                    player.prepareAsync();
                } catch (IOException e) {
                    Log.e("Inititalizing Error", "Could not initialize new Track : " + e.getMessage());
                }
                playerInitialized = true;
            }

        }
    }

    /**
     * Receives the song at songPosition each time playMusicFirst starts a track.
     */
    public interface SongInfoCallbacks {
        public void onSongPlaying(Song song);
    }

    public interface BottomBarCallbacks {
        public void onPause();
        public void onPlay();
        public void setSongPlaying(Song song);
    }

    public interface ServiceCallbacks {
        public void showAdInHome();
        public void hideAdInHome();
    }

    /**
     * Receives download progress per track: the playlist id, the track's index in the list and the
     * percentage cached so far.
     */
    public interface PlaylistDownloadCallbacks {
        public void onUpdatePlaylistDownloadProgress(String playlistID, int songPosition, int percentage);
    }

}
