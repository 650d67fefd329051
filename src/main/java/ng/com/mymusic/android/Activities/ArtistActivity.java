/*
 * Shows one artist's page. It reads the artist id, name and picture URL from the launching intent,
 * shows the name at once, and fetches fuller details in the background to update the header and
 * the banner image. A two-tab pager for top songs and albums is filled through a tab list shared
 * with its adapter, and a right-side navigation drawer and toolbar buttons lead to other screens.
 * onCreate also binds the music service and keeps it in static fields shared by every instance.
 * Its steps depend on order: views are looked up before the refresh task starts, and the adapter
 * is built before initArray adds tabs.
 */
package ng.com.mymusic.android.Activities;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ng.com.mymusic.android.Adapters.ArtistSectionPagerAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Models.Artist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.Tab;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

/**
 * Implements the drawer callback so that selections in NavigationDrawerFragment arrive in
 * onNavigationDrawerItemSelected.
 */
public class ArtistActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks   {

    /**
     * Holds a reference to the same list as the tabs field, so tabs added later show up once
     * notifyDataSetChanged is called.
     */
    private ArtistSectionPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    /**
     * Profile keeps track of the currently logged in user
     */
    private Profile mProfile;

    /**
     * Callback manager handles facebook responses
     */
    CallbackManager mCallbackManager;
    Intent intent;
    private JSONGetter jsonGetter;
    private List<Tab> tabs = new ArrayList<>();
    /**
     * True until the first drawer callback. That call only clears the flag, and later calls
     * navigate.
     */
    private boolean mNaviFirstHit = true;

    UserLocalStore userLocalStore ;

    public ImageView artistImageView;
    public TextView artisteNameText;
    Button albumsButton;
    Button artisteButton;
    Button playlistButton;
    ImageButton backButton;
    RelativeLayout tapButton;
    RelativeLayout tapLayout;
    boolean tabsGotten = false;
    TabLayout tabLayout ;
    /**
     * Copied from the intent extras "id", "name" and "profilePic". artistID is sent to the details
     * request and parsed as an integer for both tabs.
     */
    String artistID ;
    String artisteName;
    String artistImageUrl ;
    public List<Song> songArrayList = null;
    public int position = 0;
    Boolean isAlbum = false;
    AsyncTask<Void, Void, Void> artistRefreshTask;

    // Music
    public static ServiceConnection musicConnection;
    /**
     * Static, so every ArtistActivity instance sees the service from the most recent
     * onServiceConnected. musicBound turns true only there.
     */
    public static MusicService musicSrv;
    public Intent playIntent;
    public static boolean musicBound = false;



    /**
     * Calls onStateNotSaved after resuming, which marks fragment state as no longer saved so
     * fragment transactions can go ahead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onStateNotSaved();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so the accent colour is applied only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }
        setContentView(R.layout.activity_artist);
        userLocalStore = new UserLocalStore(this);

        intent = getIntent();
        // If the intent has no "id" extra, artistID stays null and Integer.valueOf in initArray
        // throws.
        if (intent != null) {
            // Get the artist details passed from the Intent
            artistID = intent.getStringExtra("id");
            artisteName = intent.getStringExtra("name");
            artistImageUrl = intent.getStringExtra("profilePic");
        }


        jsonGetter = new JSONGetter(ArtistActivity.this);

        artisteNameText = (TextView) findViewById(R.id.artist_name);
        artistImageView = findViewById(R.id.artist_photo);
        backButton = findViewById(R.id.back_btn);

        // Starts only after the header views are found, because the task's UI step writes to them.
        // Its result is posted to this thread, so it lands only after onCreate returns.
        refreshArtistDetails();



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });





        mProfile = Profile.getCurrentProfile();

        // Used by onActivityResult to pass results back to Facebook's callbacks.
        mCallbackManager = CallbackManager.Factory.create();

        // Kept in a static field and shared across instances; bound just below, it records the
        // service once the bind connects.
        musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                //get service
                musicSrv = binder.getService();
                musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if it isn't running. Until onServiceConnected
        // fires, musicSrv may be null or still hold the value an earlier instance set.
        bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);



        // Set up the action bar.

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // This list must stay the one handed to the adapter below. initArray adds to it instead of
        // replacing it.
        tabs = new ArrayList<>();

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new ArtistSectionPagerAdapter(getSupportFragmentManager(),tabs);




        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // tabs is still empty here, so this passes 0, which ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(tabs.size());


        tabLayout =  findViewById(R.id.tabs);
        // Links the tabs to the pager's adapter, so the tab views are rebuilt when initArray
        // notifies that adapter.
        tabLayout.setupWithViewPager(mViewPager);


        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.my_image_view);
        draweeView.setImageURI(userLocalStore.getLoggedInUser().getProfilePic());

        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ArtistActivity.this, SettingsActivity.class));
            }
        });

        // The intent's name shows first. The background refresh replaces it once its posted update
        // runs.
        artisteNameText.setText(artisteName);






        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        mDrawerLayout =  findViewById(R.id.drawer_layout);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setTextAlignment exists only from API 17, so the end alignment is skipped on older
            // versions.
            mDrawerLayout.setTextAlignment(ViewGroup.TEXT_ALIGNMENT_VIEW_END);
        }

        final ImageButton navToggle = (ImageButton) findViewById(R.id.hamburger_menu);
        navToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer sits at the END edge, so one button both opens it and closes it.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)){
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                }else{
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });


        // Init Views
        activateViews();
        setTypefaces();
        // initArray runs last, after the adapter and the tab layout are linked, so its notify
        // builds the tab views that changeTabsFont then walks.
        initArray();



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the drawer each time the activity becomes visible. The fragment's view exists by
        // now because onCreate has already set up the drawer.
        mDrawerLayout.closeDrawer(mNavigationDrawerFragment.getView());
    }

    /**
     * Walks TabLayout's view tree: child 0 holds one view per tab, and each TextView inside is
     * given the regular font. The tab views must already exist, so this runs after the adapter is
     * notified. The typeface is loaded from assets once per label, so two tabs mean two loads.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf")));
                }
            }
        }
    }

    private void activateViews() {
    }

    private void setTypefaces() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNavigationDrawerItemSelected(int id) {
        if(mNaviFirstHit)
            mNaviFirstHit = false;
        else{
            // Ids 0 and 2 both open HomeActivity with CLEAR_TOP and SINGLE_TOP, which reuses an
            // existing instance and clears the activities above it. They differ only in the
            // isAlbum extra: false for 0, true for 2. Id 1 opens search, 3 opens settings, and any
            // other id does nothing.
            switch (id){
                case 0:
                    Intent homeIntent = new Intent(this,HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    homeIntent.putExtra("isAlbum", false);
                    startActivity(homeIntent);
                    break;
                case 1:
                    Intent search = new Intent(this, SearchActivity.class);
                    search.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(search);
                    break;
                case 2:
                    Intent homeActivity = new Intent(this,HomeActivity.class);
                    homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    homeActivity.putExtra("isAlbum", true);
                    startActivity(homeActivity);
                    break;


                case 3:
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                    break;


            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gives the result to the Facebook callback manager first. The early return is the only
        // branch, so no other result handling follows either way.
        if(mCallbackManager.onActivityResult(requestCode, resultCode, data)){
            return;

        }
    }

    /**
     * Maps section numbers 1 to 6 to title strings, and any other number keeps the previous
     * mTitle. For example, 3 sets the albums text.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.home_text);
                break;
            case 2:
                mTitle = getString(R.string.search_text);
                break;
            case 3:
                mTitle = getString(R.string.albums_text);
                break;
            case 4:
                mTitle = getString(R.string.playlist_text);
                break;
            case 5:
                mTitle = getString(R.string.recently_played_text);
                break;
            case 6:
                mTitle = getString(R.string.settings_text);
                break;
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }




    /**
     * Adds two tabs that carry the same artist id as an integer. For example, id "42" gives
     * Tab(42, "Top Songs") and Tab(42, "Albums"). artistID must be a decimal integer string, or
     * Integer.valueOf throws.
     */
    private void initArray() {

        tabs.add(new Tab(Integer.valueOf(artistID),"Top Songs"));
        tabs.add(new Tab(Integer.valueOf(artistID),"Albums"));


        // Tells the adapter that the shared list grew, so the pager and the linked tab layout
        // build both pages.
        mSectionsPagerAdapter.notifyDataSetChanged();

        changeTabsFont();


    }






    /**
     * Runs the details request off the UI thread through App.runAsyncTask and posts the header
     * update back with runOnUiThread. An UnsupportedEncodingException or a null result leaves the
     * artist null, so the header keeps the intent's name and no image loads.
     */
    private void refreshArtistDetails() {
        // Fetch artist details in background
        artistRefreshTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                Artist tempArtist = null;
                try {
                    tempArtist = jsonGetter.getArtistDetails(artistID);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A final copy is needed because the anonymous Runnable below can only capture
                // final or effectively final locals.
                final Artist finalArtist = tempArtist;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalArtist != null) {
                            // Update the header with the fetched artist
                            artisteNameText.setText(finalArtist.getArtisteName());

                            // Replaces the URL taken from the intent, so the banner loads the
                            // fetched URL.
                            artistImageUrl = finalArtist.getArtisteImageUrl();
                            try{
                                // Shows a white placeholder until the bitmap arrives. If the task
                                // finishes after the activity is destroyed, Glide.with throws, and
                                // the catch logs that instead of crashing.
                                Glide.with(ArtistActivity.this).load(artistImageUrl)
                                        .asBitmap().placeholder(R.color.white).into(artistImageView);
                            }catch(Exception e){
                                Log.e("Artist Banner", "Could not load artist banner : " + e);
                            }


                        }
                    }
                });
                return null;
            }
        };
        App.runAsyncTask(artistRefreshTask);
    }


}
