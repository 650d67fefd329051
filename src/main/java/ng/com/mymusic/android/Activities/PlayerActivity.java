package ng.com.mymusic.android.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ng.com.mymusic.android.Adapters.PlayerSongsAdapter;
import ng.com.mymusic.android.Fragments.PlaybackControlsFragment;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

/**
 * Full-screen player: the art of the service's songs in a pager, play/pause, next, previous and
 * the playback state (0 normal, 1 repeat, 2 shuffle) that MusicService reads when a track ends.
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Set by the screens that start playback. MusicService counts trial plays under playlistID;
     * null means no playlist, so the session count applies.
     */
    public static String playlistID;
    public static int currentSongPosition;
    /**
     * Static so MusicService can move the pager and show loading while this screen exists; it
     * wraps each use in a try/catch for when it does not.
     */
    public static ViewPager songsPager;
    public static ImageView playButton;
    public static ProgressBar activityMusicloadingProgressBar;

    ImageView previousButton, nextButton, playbackStateButton;
    UserLocalStore userLocalStore;
    MusicService musicSrv;
    boolean musicBound = false;
    ServiceConnection musicConnection;
    Intent playIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        userLocalStore = new UserLocalStore(this);

        songsPager = (ViewPager) findViewById(R.id.songs_pager);
        playButton = (ImageView) findViewById(R.id.play_button);
        previousButton = (ImageView) findViewById(R.id.previous_button);
        nextButton = (ImageView) findViewById(R.id.next_button);
        playbackStateButton = (ImageView) findViewById(R.id.playback_state_button);
        activityMusicloadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);

        // One page per song of the current queue, opened at the song being played.
        PlayerSongsAdapter adapter = new PlayerSongsAdapter(getSupportFragmentManager(), MusicService.songs);
        songsPager.setAdapter(adapter);
        songsPager.setPageTransformer(false, adapter);
        songsPager.setCurrentItem(MusicService.songPosition);

        // The same loading state as the bottom bar, until the service reports the track prepared.
        activityMusicloadingProgressBar.setVisibility(PlaybackControlsFragment.progressBarVisibility);
        playButton.setVisibility(PlaybackControlsFragment.playbackControlButtonVisibility);
        showPlayState();
        showPlaybackState(userLocalStore.getPlaybackState());

        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                musicSrv = binder.getService();
                musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // The buttons do nothing until the service is bound.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicBound) {
                    musicSrv.togglePlay();
                    showPlayState();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicBound) {
                    musicSrv.playNext();
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicBound) {
                    musicSrv.playPrev();
                }
            }
        });

        playbackStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles normal, repeat, shuffle, normal.
                int state = (userLocalStore.getPlaybackState() + 1) % 3;
                userLocalStore.setPlaybackState(state);
                showPlaybackState(state);
                String[] names = {"Normal", "Repeat", "Shuffle"};
                Toast.makeText(PlayerActivity.this, names[state], Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // playIntent is null only on the first onStart of this instance, so the service is bound
        // and started once.
        if (playIntent == null) {
            playIntent = new Intent(this, MusicService.class);
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }
    }

    /**
     * Pause while a track plays, play otherwise.
     */
    private void showPlayState() {
        if (MusicService.player != null && MusicService.player.isPlaying()) {
            playButton.setImageResource(R.drawable.pause);
        } else {
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }

    /**
     * Normal shows the button dimmed, repeat at full strength, shuffle tinted with the accent.
     */
    private void showPlaybackState(int state) {
        playbackStateButton.setAlpha(state == ApiData.NORMAL_TRACK ? .5f : 1f);
        if (state == ApiData.SHUFFLE_TRACK) {
            playbackStateButton.setColorFilter(getResources().getColor(R.color.colorAccent));
        } else {
            playbackStateButton.clearColorFilter();
        }
    }
}
