/*
 * Shows one playlist's tracks and lets the user play them, remove them, open their album or
 * artist, and mark the playlist for offline download. The playlist arrives as Gson JSON in the
 * intent. onCreate wires the views and listeners, builds the service connection and starts the
 * first fetch from the server. onStart binds and starts MusicService, and the connection then
 * registers this activity for download progress. Each successful fetch replaces songList, the
 * static adapter and the progress array on the UI thread. A row's menu tap stores its index in
 * position, which the overlay's buttons then read.
 */
package ng.com.mymusic.android.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Adapters.CustomPlaylistRecyclerAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Fragments.NotificationDialog;
import ng.com.mymusic.android.Fragments.PlaybackControlsFragment;
import ng.com.mymusic.android.Fragments.PlaylistPlaybackControlsFragment;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONDeleter;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;
import ng.com.mymusic.android.Views.SquareImageView;

/**
 * Acts as the navigation drawer's listener and also receives MusicService's ad and
 * playlist-download callbacks.
 */
public class PlaylistActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        MusicService.ServiceCallbacks, MusicService.PlaylistDownloadCallbacks {
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * The first onNavigationDrawerItemSelected call only clears this flag and opens nothing, so
     * only later selections start another activity.
     */
    private boolean mNaviFirstHit = true;
    private DrawerLayout mDrawerLayout;
    /**
     * Holds one percentage per song in songList. downloadTasks sizes it after each non-empty
     * refresh, and until then it is null, so any progress updates are dropped.
     */
    int[] downloadProgresses;
    /**
     * Static so it can be reached as PlaylistActivity.songsAdapter. It is reassigned on each
     * successful refresh.
     */
    public static CustomPlaylistRecyclerAdapter songsAdapter;

    private MusicService musicSrv;
    private Intent playIntent;
    /**
     * Set true in onServiceConnected and never reset here. A row tap hands songs to the service
     * only when this is true.
     */
    private boolean musicBound = false;

    RecyclerView recyclerView;
    /**
     * The last non-empty track list from the server. It stays null until the first refresh returns
     * songs, and the overlay buttons and row clicks index into it.
     */
    List<Song> songList;
    /**
     * An empty list for the first adapter, so the RecyclerView has an adapter before the fetch
     * finishes.
     */
    List<Song> mainPlaylist;

    @BindView(R.id.tap_menu_layout) RelativeLayout tapLayout;
    @BindView(R.id.photo) SquareImageView artistePhoto;
    @BindView(R.id.artiste_text) TextView artisteText;
    @BindView(R.id.album_text) TextView albumText;
    @BindView(R.id.download_progress_bar) ProgressBar downloadProgressBar;
    @BindView(R.id.go_to_albums_btn) Button gotoAlbumButton;
    @BindView(R.id.go_to_artiste_btn) Button gotoArtisteButton;
    @BindView(R.id.remove_from_playlist_btn) Button removeTrackButton;
    @BindView(R.id.cancel_button) Button cancelTap;
    @BindView(R.id.tint_view_player) View tintView;

    /**
     * Index of the row whose menu was last tapped. The remove, album and artist buttons read it
     * after the overlay closes.
     */
    private int position = 0;
    /**
     * Set by activateTapView. It turns false only when closeTapView's delayed runnable runs, 300
     * ms after the close starts.
     */
    boolean isTapViewOpen = false;

    private Playlist thisPlaylist;
    String playlistID;

    private SwitchCompat downloadSwitch;
    /**
     * The ad dialog built by showCustomAd. hideAdInHome dismisses it if one was ever built.
     */
    MaterialDialog dialog = null;
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set only from Lollipop on. Older devices keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                w.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }
        setContentView(R.layout.activity_playlist);
        // Has to follow setContentView so the @BindView fields can find their views in the
        // inflated layout.
        ButterKnife.bind(this);

        userLocalStore = new UserLocalStore(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SimpleDraweeView draweeView = findViewById(R.id.my_image_view);
        // Shows the logged-in user's profile picture, and tapping it opens settings.
        draweeView.setImageURI(userLocalStore.getLoggedInUser().getProfilePic());

        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlaylistActivity.this, SettingsActivity.class));
            }
        });

        ImageButton backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This extra holds the whole playlist as Gson JSON, not just an id. That JSON string is
        // what gets passed to the trial check, play count and PlayerActivity. The refresh,
        // downloadPlaylist and the progress filter use thisPlaylist.getPlaylistID() instead.
        playlistID = getIntent().getStringExtra("com.ng.mymusic.android.playlist.gson");
        Gson gson = new Gson();
        // The header title comes from the parsed playlist, and every later request uses this
        // object's id.
        thisPlaylist = gson.fromJson(playlistID, Playlist.class);
        ((TextView) findViewById(R.id.playlist_header)).setText(thisPlaylist.getPlaylistName());

        recyclerView = findViewById(R.id.playlist_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mainPlaylist = new ArrayList<>();
        // Stands in until refreshPlaylistSongsFromApi swaps in an adapter over the fetched songs.
        songsAdapter  = new CustomPlaylistRecyclerAdapter(this, mainPlaylist);
        recyclerView.setAdapter(songsAdapter);
        // Built here so that onStart, which follows onCreate, binds with a non-null connection.
        musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                //get service
                musicSrv = binder.getService();
                musicBound = true;
                // Registers as soon as the binding exists, so progress from downloads already
                // running for this playlist reaches the bar.
                musicSrv.setPlaylistDownloadCallbacks(PlaylistActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

        };

        cancelTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTapView();
            }
        });
        tintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTapView();
            }
        });
        removeTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay closes first, but position keeps the row index, so the dialog text
                // and removeSong still refer to the chosen song.
                closeTapView();
                MaterialDialog dialog = new MaterialDialog.Builder(PlaylistActivity.this)
                        .positiveText("Yes")
                        .negativeText("No")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();

                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Runs only on "Yes". The removal and the refresh that follows
                                // happen in removeSong.
                                removeSong(songList.get(position));
                                dialog.dismiss();
                            }
                        }).build();
                dialog.setTitle("Info");
                dialog.setContent("Remove '"+songList.get(position).getTitle()+"' by "+songList.get(position).getArtisteName()+
                        " from " + thisPlaylist.getPlaylistName()+"?");
                dialog.show();
            }
        });

        // Copies the selected song's album fields into the extras. The two server image URLs
        // become cover1 and cover2.
        gotoAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlaylistActivity.this, AlbumActivity.class);
                intent.putExtra("albumID", songList.get(position).getAlbumID());
                intent.putExtra("albumName", songList.get(position).getAlbumName());
                intent.putExtra("recordLabelName", songList.get(position).getRecordLabelName());
                intent.putExtra("artisteName", songList.get(position).getArtisteName());
                intent.putExtra("releaseDate", songList.get(position).getReleaseDate());
                intent.putExtra("cover1", songList.get(position).getServerImageUrl());
                intent.putExtra("cover2", songList.get(position).getServerImageUrl2());
                startActivity(intent);
                closeTapView();
            }
        });
        // Opens the song's artist by name and id, and its second server image serves as the
        // profile picture.
        gotoArtisteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlaylistActivity.this, ArtistActivity.class);
                intent.putExtra("name", songList.get(position).getArtisteName());
                intent.putExtra("id", songList.get(position).getArtistID());
                intent.putExtra("profilePic", songList.get(position).getServerImageUrl2());
                startActivity(intent);
                closeTapView();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemListener
                (this, recyclerView, new RecyclerItemListener.RecyclerTouchListener() {
                    @Override
                    public void onClickItem(View v, int position) {
                        // Playback needs an active subscription or a passing trial check on this
                        // playlist's JSON. Otherwise a notification dialog is shown instead.
                        if (userLocalStore.getLoggedInUser().getSubscription().isActive()
                                || musicSrv.isNextActiveForTrial(playlistID)) {
                            // Static fields are shared with the service and the playback
                            // fragments. The service gets this list view, and the playlist
                            // controls container is made visible if it already exists.
                            MusicService.recyclerView = recyclerView;
                            PlaybackControlsFragment.setSwipeUp(false);
                            PlaylistPlaybackControlsFragment.containerVisibility = View.VISIBLE;
                            if (PlaylistPlaybackControlsFragment.playbackContainer != null) {
                                PlaylistPlaybackControlsFragment.playbackContainer
                                        .setVisibility(PlaybackControlsFragment.containerVisibility);
                            }

                            PlayerActivity.playlistID = playlistID;
                            // With the service bound, the static song list and tapped index are
                            // set, then initPlayer is called and the playlist's play count is
                            // raised. Without a binding, only the UI state above changes.
                            if (musicBound) {
                                MusicService.setList(songList);
                                MusicService.songPosition = position;
                                musicSrv.initPlayer();
                                musicSrv.increasePlaylistPlayCount(playlistID);
                            }
                        } else {
                            new NotificationDialog(PlaylistActivity.this, 1).show();
                        }
                    }

                    @Override
                    public void onLongClickItem(View v, int position) {
                    }

                    @Override
                    public void onItemMenuClick(View v, int position) {
                        // The listener's parameter shadows the field, so the field is named
                        // through PlaylistActivity.this.
                        PlaylistActivity.this.position = position;
                        artisteText.setText(songList.get(position).getArtisteName());
                        albumText.setText(songList.get(position).getTitle());
                        // The row's own colour (aluminum) and Glide's placeholder (iron) are
                        // colour drawables; only a loaded image is copied.
                        if (!(PlaylistActivity.songsAdapter.getImageViewByPosition(recyclerView, position).getDrawable()
                                instanceof ColorDrawable)) {
                            // Reuses the row's loaded image, so the overlay shows it without a
                            // second load.
                            artistePhoto.setImageDrawable(
                                    PlaylistActivity.songsAdapter.getImageViewByPosition(recyclerView, position).getDrawable());
                        } else {
                            // When the row still shows only a colour, the song's server image is
                            // loaded with a white placeholder.
                            Glide.with(PlaylistActivity.this)
                                    .load(songList.get(position).getServerImageUrl())
                                    .asBitmap().placeholder(R.color.white)
                                    .into(artistePhoto);
                        }
                        activateTapView();
                    }
                }));

        // The drawer fragment is set up against the activity's DrawerLayout, and the same layout
        // is kept in mDrawerLayout for the hamburger button and onStart.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        mDrawerLayout = findViewById(R.id.drawer_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDrawerLayout.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }

        ImageButton hambugerButton = findViewById(R.id.hamburger_menu);
        hambugerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer sits on the END edge, so the button toggles that side.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        downloadSwitch = (SwitchCompat) findViewById(R.id.download_switch);
        // Only subscribers get a working switch, and its starting state shows whether the playlist
        // is stored as a favourite. For other users it keeps its layout state and has no listener.
        if (userLocalStore.getLoggedInUser().getSubscription().isActive()) {
            downloadSwitch.setAlpha(1.0f);
            downloadSwitch.setEnabled(true);
            downloadSwitch.setChecked(userLocalStore.isPlaylistFav(thisPlaylist));
            downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton switchToggle, final boolean isChecked) {
                    // The switch is disabled and dimmed while a change is handled, so repeated
                    // toggles wait until it is enabled again.
                    downloadSwitch.setEnabled(false);
                    downloadSwitch.setAlpha(0.5f);
                    // When favoritePlaylist returns false, the switch is re-enabled at once and
                    // nothing is downloaded.
                    if (userLocalStore.favoritePlaylist(thisPlaylist, isChecked)) {
                        // Total and interval are both 1000 ms, so only onFinish matters. It runs
                        // about a second later.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (isChecked) {
                                    Toast.makeText(PlaylistActivity.this, "Downloading Songs..", Toast.LENGTH_SHORT).show();
                                    // A download starts only if a refresh has already loaded
                                    // songs. Otherwise the user sees the toast but nothing is
                                    // queued.
                                    if (songList != null && songList.size() > 0) {
                                        downloadProgressBar.setVisibility(View.VISIBLE);
                                        musicSrv.setPlaylistDownloadCallbacks(PlaylistActivity.this);
                                        // Re-registers the callbacks, then asks the service to
                                        // fetch every song in songList under this playlist's id.
                                        musicSrv.downloadPlaylist(thisPlaylist.getPlaylistID(), songList);
                                    }
                                }
                                downloadSwitch.setEnabled(true);
                                downloadSwitch.setAlpha(1.0f);
                            }
                        }.start();
                    } else {
                        downloadSwitch.setEnabled(true);
                        downloadSwitch.setAlpha(1.0f);
                    }
                }
            });
        }

        refreshPlaylistSongsFromApi(thisPlaylist.getPlaylistID());
    }

    public void downloadTasks() {
        // Each call discards earlier progress and starts every song at 0. It is called only after
        // a refresh has set a non-empty songList.
        downloadProgresses = new int[songList.size()];
    }

    //user song select
    public void activateTapView() {
        // The overlay starts transparent and scaled to zero, then grows and fades in over 200 ms.
        tapLayout.setVisibility(View.VISIBLE);
        tapLayout.setAlpha(0.0f);
        tapLayout.setScaleX(0.0f);
        tapLayout.setScaleY(0.0f);
        tapLayout.animate().alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(200)
                .start();
        isTapViewOpen = true;
    }

    public void closeTapView() {
        tapLayout.setAlpha(1.0f);
        // The fade takes 200 ms, and the view is set GONE after 300 ms so the animation finishes
        // first. isTapViewOpen stays true during that gap.
        tapLayout.animate().alpha(0.0f)
                .setDuration(200)
                .start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tapLayout.setVisibility(View.GONE);
                isTapViewOpen = false;
            }
        }, 300);
    }

    public boolean isTapViewOpen() {
        return isTapViewOpen;
    }

    private void removeSong(final Song song) {
        // A non-cancelable spinner blocks the screen while the server call runs.
        final MaterialDialog progress = new MaterialDialog.Builder(this)
                .content("Removing " + song.getTitle()).typeface(ApiData.lightFont, ApiData.regularFont)
                .cancelable(false).progress(true, 0).build();
        progress.show();
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The delete request runs on the background thread, and its result is posted to
                // the UI thread before the dialogs and toasts run.
                final boolean isSuccess = new JSONDeleter(PlaylistActivity.this).removeSong(song);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (isSuccess) {
                            Toast.makeText(PlaylistActivity.this, "Removed " + song.getTitle() + " successfully", Toast.LENGTH_SHORT).show();
                            // A successful delete triggers a fresh fetch, which rebuilds the list,
                            // the adapter and the progress array.
                            refreshPlaylistSongsFromApi(thisPlaylist.getPlaylistID());
                        } else {
                            Toast.makeText(PlaylistActivity.this, "Could not remove song", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return null;
            }
        });
    }

    private void refreshPlaylistSongsFromApi(final String playlistID) {
        // Shows a blocking spinner, fetches the tracks on a background task and applies the result
        // on the UI thread.
        final MaterialDialog progress = new MaterialDialog.Builder(this)
                .content("Refreshing " + thisPlaylist.getPlaylistName()).typeface(ApiData.lightFont, ApiData.regularFont)
                .cancelable(false).progress(true, 0).build();
        progress.show();
        Toast.makeText(this, "Refreshing", Toast.LENGTH_LONG).show();

        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                JSONGetter jsonGetter = new JSONGetter(PlaylistActivity.this);
                List<Song> list = null;
                try {
                    // An UnsupportedEncodingException leaves list null. The UI step then only
                    // dismisses the spinner and keeps the previous songs.
                    list = jsonGetter.getPlaylistTracks(playlistID);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final List<Song> finalList = list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        // A null list changes nothing. An empty list only shows a toast, and
                        // songList, the adapter and the progress array stay as they were.
                        if (finalList != null) {
                            if (finalList.size() != 0) {
                                songList = finalList;
                                // A new adapter is created on each refresh, and it also replaces
                                // the static reference other code reads.
                                songsAdapter = new CustomPlaylistRecyclerAdapter(PlaylistActivity.this, songList);
                                recyclerView.setAdapter(songsAdapter);

                                // The progress array is resized to the new song count, so stale
                                // indices from a longer list no longer fit.
                                downloadTasks();
                                if (downloadSwitch.isChecked()) {
                                    // With downloading on, the bar is hidden when the service
                                    // reports every song already cached.
                                    if (musicSrv.checkAllCached(songList)) {
                                        downloadProgressBar.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Toast.makeText(PlaylistActivity.this, "Playlist is empty", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The first call is skipped and later ones navigate.
        if (mNaviFirstHit) {
            mNaviFirstHit = false;
        } else {
            Intent homeIntent;
            // Items 0 and 2 both bring HomeActivity to the front with CLEAR_TOP and SINGLE_TOP,
            // differing only in isAlbum. Item 1 opens search and item 3 opens settings, and other
            // positions do nothing.
            switch (position) {
                case 0: {
                    homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    homeIntent.putExtra("isAlbum", false);
                    startActivity(homeIntent);
                    break;
                }
                case 2: {
                    homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    homeIntent.putExtra("isAlbum", true);
                    startActivity(homeIntent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                    break;
                }
                case 3: {
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                }
            }
        }
    }

    //connect to the service
    private ServiceConnection musicConnection;

    @Override
    protected void onStart() {
        super.onStart();
        // playIntent is set on the first onStart, so binding and starting happen once per activity
        // instance, not on every restart.
        if (playIntent == null) {
            playIntent = new Intent(this, MusicService.class);
            try {
                // BIND_AUTO_CREATE creates the service if needed. startService also makes it a
                // started service, so it keeps running after this activity unbinds.
                bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e("Music Service", "Couln't make binding call");
            }

            try {
                startService(playIntent);
            } catch (Exception e) {
                Log.e("Music Service", "Couldn't start service");
            }
        }

        // The drawer is closed each time the activity becomes visible again.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        if (mNavigationDrawerFragment.getView() != null) {
            mDrawerLayout.closeDrawer(mNavigationDrawerFragment.getView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding onStart made once, when it set playIntent.
        if (playIntent != null) {
            // Unbinds once, matching the single binding made in onStart.
            unbindService(musicConnection);
        }
    }

    @Override
    public void showAdInHome() {
        // The service asks for an ad, and this activity shows it as a dialog.
        showCustomAd();
    }

    @Override
    public void hideAdInHome() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showCustomAd() {
        // The dialog can't be cancelled or dismissed by an outside touch, and the SKIP button
        // starts disabled, so the countdown has to finish first.
        dialog = new MaterialDialog.Builder(this)
                .title("Ad")
                .customView(R.layout.ad_dialog_layout, false)
                .positiveText("SKIP")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build();

        final View positive = dialog.getActionButton(DialogAction.POSITIVE);

        positive.setEnabled(false);
        // Dismissing the ad by any route calls initPlayer on the service.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                musicSrv.initPlayer();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        View dialogCustomView = dialog.getCustomView();
        // The ad image loads, the dialog is shown and the countdown runs only if the custom view
        // was inflated.
        if (dialogCustomView != null) {
            ImageView adView = dialogCustomView.findViewById(R.id.ad_image);
            Glide.with(this)
                    .load("https://media.example/ads/banner-ad.jpg")
                    .asBitmap().placeholder(R.color.aluminum).into(adView);

            dialog.show();

            // A 10-second countdown updates the label each second with integer seconds. For
            // example, 9000 ms left gives 9000/1000 = 9, so "SKIP (9)", and 8999 ms gives 8. When
            // it finishes, SKIP is enabled and the dialog becomes cancelable.
            new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    dialog.setActionButton(DialogAction.POSITIVE, "SKIP (" + millisUntilFinished/1000 + ")");
                }

                @Override
                public void onFinish() {
                    dialog.setActionButton(DialogAction.POSITIVE, "SKIP");
                    dialog.setCancelable(true);
                    positive.setEnabled(true);
                }
            }.start();
        }
    }

    /**
     * Download progress from MusicService. Updates for other playlists are ignored, and so are
     * those that come before the first refresh has sized the array, or for an index past the list
     * a later refresh shrank (a song removed during the download). The bar first shows the single
     * song's value, then that is replaced by the playlist-wide average.
     */
    @Override
    public void onUpdatePlaylistDownloadProgress(String playlistId, int currentIndex, int progress) {
        // The length check also rejects indices from a download started before a refresh shrank
        // the list.
        if (playlistId.equals(thisPlaylist.getPlaylistID()) && downloadProgresses != null
                && currentIndex < downloadProgresses.length) {
            // Stores this song's percentage, then shows the mean over all songs with integer
            // division. For example, three songs at 100, 50 and 0 give 150 / 3 = 50.
            downloadProgresses[currentIndex] = progress;
            downloadProgressBar.setIndeterminate(false);
            // A 0 to 100 range lets each song's percentage and the average be used directly.
            downloadProgressBar.setMax(100);
            // The animated setProgress overload exists only from Android N, and older versions set
            // the value without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadProgressBar.setProgress(progress, true);
            } else {
                downloadProgressBar.setProgress(progress);
            }
            int totalProgress = 0;
            for (int p : downloadProgresses) {
                totalProgress += p;
            }
            // The bar is made visible on every update, even if a refresh found all songs cached
            // and hid it.
            downloadProgressBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadProgressBar.setIndeterminate(false);
                downloadProgressBar.setProgress(totalProgress/downloadProgresses.length, true);
            } else {
                downloadProgressBar.setIndeterminate(false);
                downloadProgressBar.setProgress(totalProgress/downloadProgresses.length);
            }
        }
    }
}
