/*
 * Shows one album's details and track list, lets the user start playback from any track, and lets
 * subscribers turn on an album download. onCreate reads the album fields from the launching
 * Intent, fills the header, loads both covers with Glide and calls refreshItemsFromTable, which
 * fetches the songs on a background thread and publishes them into MusicService's static song list
 * and the static adapter. onStart binds and starts MusicService once, and the connection stores
 * the service in the static musicSrv that the track click, the download switch and the refresh
 * code read. Download progress comes back through onUpdatePlaylistDownloadProgress, which averages
 * per-song values into one bar.
 */
package ng.com.mymusic.android.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ng.com.mymusic.android.Adapters.CustomAlbumRecyclerAdapter;
import ng.com.mymusic.android.Fragments.AlbumPlaybackControlsFragment;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Fragments.NotificationDialog;
import ng.com.mymusic.android.Fragments.PlaybackControlsFragment;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONParser;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

/**
 * Receives drawer selections through NavigationDrawerCallbacks and per-song download progress
 * through PlaylistDownloadCallbacks, once it has registered itself with the service.
 */
public class AlbumActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, MusicService.PlaylistDownloadCallbacks {

    TextView artisteNameText, albumNameText, releaseDateText, recordLabelText;
    ImageButton backButton;

    //navigation drawer stuff
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout mDrawerLayout;//end of navigation drawer stuff
    /**
     * Set to false by the first drawer callback, so only that first selection is swallowed and
     * every later one navigates.
     */
    private boolean mNaviFirstHit = true;

    /**
     * ID is used in two forms: prefixed as "album"+ID for trial checks, play counts and
     * PlayerActivity.playlistID, and bare for favourites, downloads and matching progress
     * callbacks.
     */
    String ID, artisteName, albumName, releaseDate, recordLabel;
    Intent intent;

    TextView idText;
    UserLocalStore userLocalStore;
    /**
     * Stays null until the first onStart, so later onStart calls skip binding and starting the
     * service again.
     */
    Intent playIntent;

    LinearLayoutManager linearLayoutManager;
    /**
     * These are static, so every AlbumActivity instance and other classes reading them share one
     * adapter and service reference. The connection is each instance's own, unbound when it is
     * destroyed.
     */
    public static CustomAlbumRecyclerAdapter songsAdapter;
    public static MusicService musicSrv;
    public static boolean musicBound = false;
    public ServiceConnection musicConnection;

    RecyclerView recyclerView;
    TextView refreshText;
    ProgressBar progressBar;
    //FB stuff:
    private Profile mProfile;
    CallbackManager mCallbackManager;
    private SwitchCompat downloadSwitch;
    /**
     * One slot per song in the current list, created zeroed by downloadTasks after each successful
     * load and indexed by the songIndex that download callbacks report.
     */
    int[] downloadProgresses;
    ProgressBar downloadProgressBar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only Lollipop and later get the accent status bar colour; on KitKat the window is
        // fetched but nothing is changed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
            }
        }

        setContentView(R.layout.activity_album);
        //navigation drawer stuff
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        //end of navigation drawer stuff

        userLocalStore = new UserLocalStore(this);


        intent = getIntent();

        // Only the albumName extra is tested: without it a fixed built-in album is shown, and with
        // it all five fields are taken from extras as they are.
        if (intent.getStringExtra("albumName") == null){

            ID = "489";
            artisteName = "Phyno";
            albumName = "The Playmaker";
            releaseDate = "Date";
            recordLabel = "Penthauz";

        }
        else {
            ID = intent.getStringExtra("albumID");
            artisteName = intent.getStringExtra("artisteName");
            albumName = intent.getStringExtra("albumName");
            releaseDate = intent.getStringExtra("releaseDate");
            recordLabel = intent.getStringExtra("recordLabelName");
        }


        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView= (RecyclerView) findViewById(R.id.songs_recycler);
        refreshText = (TextView)findViewById(R.id.refresh_text);
        progressBar = (ProgressBar)findViewById(R.id.songs_loader);
        backButton = (ImageButton) findViewById(R.id.back_btn);

        artisteNameText = (TextView) findViewById(R.id.song_artist);
        albumNameText = (TextView)findViewById(R.id.song_title);
        releaseDateText = (TextView)findViewById(R.id.album_release_date);
        recordLabelText = (TextView)findViewById(R.id.album_release_label);

        ImageView coverImage = (ImageView)findViewById(R.id.photo);
        ImageView blurredCover = (ImageView) findViewById(R.id.albumArtBlur);
        // The artiste line is shown with a "by " prefix, while the other three fields are shown
        // unchanged.
        artisteNameText.setText("by " + artisteName);
        albumNameText.setText(albumName);
        releaseDateText.setText(releaseDate);
        recordLabelText.setText(recordLabel);

        //FB:
        mProfile = Profile.getCurrentProfile();
        mCallbackManager = CallbackManager.Factory.create();

        final SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.my_image_view);
        // The avatar comes from the locally stored logged-in user, and tapping it opens
        // SettingsActivity.
        draweeView.setImageURI(userLocalStore.getLoggedInUser().getProfilePic());
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.this.startActivity(new Intent(AlbumActivity.this, SettingsActivity.class ));
            }
        });

        // cover1 fills the blurred backdrop and cover2 the sharp cover, each with a plain colour
        // placeholder until its image loads.
        Glide.with(this)
                .load(intent.getStringExtra("cover1"))
                .bitmapTransform(new BlurTransformation(this, 30))
                .placeholder(R.color.colorArt)
                .into(blurredCover);
        Glide.with(this)
                .load(intent.getStringExtra("cover2"))
                .asBitmap()
                .placeholder(R.color.white)
                .into(coverImage);

        recyclerView.setLayoutManager(linearLayoutManager);

        // The fetch writes only through static fields, so it starts before musicConnection exists
        // and does not wait for the service to bind.
        refreshItemsFromTable();

        // onServiceConnected casts the binder to MusicService.AudioBinder, so this connection
        // works only with that service, and it publishes the service through the static musicSrv
        // and musicBound.
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                //get service
                musicSrv = binder.getService();
                musicBound =  true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        recyclerView.addOnItemTouchListener(new RecyclerItemListener(this, recyclerView, new RecyclerItemListener.RecyclerTouchListener(){

            @Override
            public void onClickItem(View v, int position) {

                // Playback goes ahead if the user has an active subscription or the service
                // reports that the trial still allows this album; otherwise dialog type 1 is shown
                // and nothing else happens.
                if (!userLocalStore.getLoggedInUser().getSubscription().isActive() && !musicSrv.isNextActiveForTrial("album"+ID)){
                    new NotificationDialog(AlbumActivity.this, 1).show();
                }
                else{
                    // The shared playlist id and position are set and both control bars are put
                    // into the loading state with the tapped song's details. Only then, if the
                    // service is bound, is the list handed over and the player started.
                    PlayerActivity.playlistID = "album"+ID; //setId of Albums

                    PlaybackControlsFragment.playbackBarLoading();
                    AlbumPlaybackControlsFragment.playbackBarLoading();

                    PlayerActivity.currentSongPosition = position;
                    MusicService.recyclerView = recyclerView;

                    PlaybackControlsFragment.setPlayBackDetails(MusicService.songs.get(position));
                    PlaybackControlsFragment.containerVisibility = View.VISIBLE;
                    PlaybackControlsFragment.playbackContainer.setVisibility(PlaybackControlsFragment.containerVisibility);

                    AlbumPlaybackControlsFragment.setPlayBackDetails(MusicService.songs.get(position));
                    AlbumPlaybackControlsFragment.containerVisibility = View.VISIBLE;
                    AlbumPlaybackControlsFragment.playbackContainer.setVisibility(PlaybackControlsFragment.containerVisibility);



                    if (musicBound){
                        // setList receives the service's own static list, and songPosition is
                        // copied from the position set above before initPlayer runs. The play
                        // count is recorded under the prefixed album key.
                        MusicService.setList(MusicService.songs);
                        MusicService.songPosition = PlayerActivity.currentSongPosition;
                        musicSrv.initPlayer();
                        musicSrv.increasePlaylistPlayCount("album"+ID);

                    }

                }
            }

            @Override
            public void onLongClickItem(View v, int position) {

            }

            @Override
            public void onItemMenuClick(View v, int position){

            }
        }));

        // The retry text is the only way to fetch again, and refreshItemsFromTable hides it while
        // a fetch is running.
        refreshText.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               refreshItemsFromTable();
                                           }
                                       }
        );

        //navigation drawer stuff:
        // coding for the Navigation Drawer
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // coding for Customizing the DrawerLayout

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDrawerLayout.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);}

        // coding for Using the Hamburger Menu

        ImageButton hamburgerMenu = (ImageButton) findViewById(R.id.hamburger_menu);
        hamburgerMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawer is attached to the END edge, so the hamburger button toggles that
                // edge open or closed.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });
        //end of navigation drawer stuff

        //back button click:
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        downloadSwitch = (SwitchCompat) findViewById(R.id.download_switch);
        // Subscribers get a working switch that starts from the stored favourite state. setChecked
        // runs before the listener is attached, so restoring the state does not start a download.
        if (userLocalStore.getLoggedInUser().getSubscription().isActive()) {
            downloadSwitch.setAlpha(1);
            downloadSwitch.setEnabled(true);
            downloadSwitch.setChecked(userLocalStore.isAlbumFav(ID));
            downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The switch stays disabled and half transparent until the timer finishes; if
                    // favoriteAlbum returns false, no timer is started and it is re-enabled at once.
                    downloadSwitch.setEnabled(false);
                    downloadSwitch.setAlpha(.5f);

                    // favoriteAlbum stores the new state and returns whether it succeeded. Only on
                    // true does a one-second timer run, with a tick interval equal to its length,
                    // before acting.
                    if (userLocalStore.favoriteAlbum(ID, isChecked)) {
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Turning the switch off only re-enables it. Turning it on starts
                                // a download of the loaded list when that list is non-empty and
                                // registers this activity for progress. If every song is already
                                // cached, the bar is hidden at once.
                                if (isChecked) {
                                    Toast.makeText(AlbumActivity.this, "Downloading Songs..", Toast.LENGTH_SHORT).show();
                                    if (musicSrv.songs != null && musicSrv.songs.size() > 0) {

                                        downloadProgressBar.setVisibility(View.VISIBLE);
                                        musicSrv.setPlaylistDownloadCallbacks(AlbumActivity.this);
                                        musicSrv.downloadPlaylist(ID, musicSrv.songs);
                                    }
                                    if (musicSrv.checkAllCached(musicSrv.songs)) {
                                        downloadProgressBar.setVisibility(View.GONE);
                                    }

                                }
                                downloadSwitch.setEnabled(true);
                                downloadSwitch.setAlpha(1);
                            }
                        }.start();
                    } else {
                        downloadSwitch.setEnabled(true);
                        downloadSwitch.setAlpha(1);
                    }
                }
            });
        }

        else {
            // For users without a subscription, any click sets the switch back to unchecked and
            // shows the default NotificationDialog.
            downloadSwitch.setEnabled(true);
            downloadSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadSwitch.setChecked(false);
                    new NotificationDialog(AlbumActivity.this).show();
                }
            });
        }




    }

    /**
     * Hides the retry text and shows the spinner, fetches the songs in the background, then
     * applies the result on the UI thread. A non-empty list is published, an empty list gives a
     * toast plus the retry text, and null gives the retry text alone.
     */
    private void refreshItemsFromTable(){

        final JSONParser jsonParser = new JSONParser(this);

        refreshText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // A one-element array lets the anonymous task store its result, because captured locals
        // must be final.
        final List[] albumSongs = new List[]{null};
        runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    albumSongs[0] = jsonParser.getAlbumSongs(ID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (albumSongs[0] != null) {
                                if (albumSongs[0].size() != 0) {

                                    // This replaces the shared static song list and the shared
                                    // adapter that the track click and download code read, then
                                    // resizes the progress slots, so 12 songs give 12 zeroed
                                    // slots.
                                    musicSrv.songs = albumSongs[0];
                                    songsAdapter = new CustomAlbumRecyclerAdapter(musicSrv.songs);
                                    recyclerView.setAdapter(songsAdapter);
                                    progressBar.setVisibility(View.GONE);
                                    downloadTasks();

                                    // When the switch was restored as on and all the songs are
                                    // cached, the download bar is hidden.
                                    if (downloadSwitch.isChecked()) {
                                        if (musicSrv.checkAllCached(musicSrv.songs)) {
                                            downloadProgressBar.setVisibility(View.GONE);
                                        }
                                    }


                                } else {
                                    Toast.makeText(AlbumActivity.this, "No Song to Display", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    refreshText.setVisibility(View.VISIBLE);

                                }
                            }
                            else {
                                progressBar.setVisibility(View.GONE);
                                refreshText.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (final Exception e) {
                    // An exception from the fetch is passed on from the background thread with the
                    // refresh-failure title.
                    createAndShowDialogFromTask(e);
                }

                return null;
            }
        });
    }

    /**
     * Allocates a new zeroed array sized to the current song list, dropping any earlier progress
     * values.
     */
    public void downloadTasks(){
        downloadProgresses = new int[musicSrv.songs.size()];
    }


    @Override
    protected void onStart() {
        super.onStart();

        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {mDrawerLayout.closeDrawer(GravityCompat.END);}

        if (playIntent==null){

            playIntent = new Intent(this, MusicService.class);
            // BIND_AUTO_CREATE creates the service if needed, and startService also marks it as
            // started, so it can keep running after this activity unbinds.
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding onStart made once, when it set playIntent.
        if (playIntent != null) {
            unbindService(musicConnection);
        }
    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time, so the thread-pool executor is used
     * to let this fetch run alongside other tasks. Older versions call execute() directly.
     */
    private AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            return task.execute();
        }
    }


    /**
     * Uses the cause's message when there is one and appends a connection hint, so a wrapped
     * exception whose cause says "timeout" gives "timeout\nCheck your internet connection".
     */
    private void createAndShowDialog(Exception e, String title){
        Throwable t = e;

        if (e.getCause() != null){
            t = e.getCause();
        }

        createAndShowDialog(t.getMessage() + "\nCheck your internet connection", title);
    }


    private void createAndShowDialogFromTask(Exception e){
        createAndShowDialog(e, "Could not refresh");
    }

    private void createAndShowDialog(String message, String title) {
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if (mNaviFirstHit) { //the first selection is ignored
            mNaviFirstHit = false;}
        else {
            // Positions 0 to 3 open Home, Search, Home and Settings, and any other position does
            // nothing. CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task and
            // hands it the new intent. Position 0 sends isAlbum false.
            switch (position) {
                case 0:
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isAlbum", false);
                    startActivity(intent);
                    break;

                case 1:
                    startActivity(new Intent(this, SearchActivity.class));
                    break;
                case 2:
                    // Home with the albums tab, whichever screen opened this one.
                    Intent albums = new Intent(this, HomeActivity.class);
                    albums.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    albums.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    albums.putExtra("isAlbum", true);
                    startActivity(albums);
                    break;
                case 3:
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdatePlaylistDownloadProgress(String PlaylistID, int songIndex, int progressValue){
        // Progress for any other playlist id is ignored. The id is compared with the bare ID, the
        // same value this activity passes to downloadPlaylist.
        if (PlaylistID.equals(ID)){

            // songIndex must fall within the slots sized by downloadTasks for the list that was
            // current when the download started.
            downloadProgresses[songIndex] = progressValue;

            // The bar briefly takes this one song's value and is then overwritten below by the
            // average across all songs.
            downloadProgressBar.setIndeterminate(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                downloadProgressBar.setProgress(progressValue, true);
            }
            else{
                downloadProgressBar.setProgress(progressValue);
            }

            // The values are averaged with integer division: four songs at 100, 50, 0 and 0 sum to
            // 150, and 150/4 sets the bar to 37.
            int sum = 0;
            for(int i : downloadProgresses){
                sum += i;
            }

            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setIndeterminate(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                downloadProgressBar.setProgress(sum/ downloadProgresses.length, true);
            }
            else{
                downloadProgressBar.setProgress(sum/ downloadProgresses.length);
            }

        }
    }

}
