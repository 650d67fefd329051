/*
 * The main screen of the app. It binds to and starts MusicService through a static
 * ServiceConnection, which stores the service and registers this activity for the ad callbacks
 * (showAdInHome, hideAdInHome). It fills a ViewPager with playlist tabs fetched in the background,
 * or with a single albums tab when an intent or the drawer asks for albums. It shows a
 * subscription banner from the stored user, then updates it from a fresh server copy on each
 * resume. Its pop-up "tap" panel has three buttons that act on songArrayList at index position,
 * which this class only reads.
 */
package ng.com.mymusic.android.Activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.uxcam.UXCam;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ng.com.mymusic.android.Adapters.SectionsPagerAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Fragments.NotificationDialog;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.Tab;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;
import ng.com.mymusic.android.Views.SquareImageView;
import ng.com.mymusic.android.Views.TextViewRegular;

@SuppressWarnings("unused")
public class HomeActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, MusicService.ServiceCallbacks {

    final String FIREBASE_TAG = "Firebase Token";
    /**
     * Stays null until onServiceConnected runs. The ad dialog's dismiss listener calls into it, so
     * an ad must not be dismissed before the service is bound.
     */
    public static MusicService musicSrv;
    /**
     * A new connection is built in every onCreate and stored statically. onStart binds whatever
     * this field holds at that moment.
     */
    public static ServiceConnection musicConnection;
    /**
     * Set to true on connection. The empty disconnect handler leaves it as it is.
     */
    public static boolean musicBound = false;
    public TextView albumText;
    public SquareImageView artistePhoto;
    public TextView artisteText;
    /**
     * Stays null until the first onStart, so binding and starting the service happen once per
     * activity instance.
     */
    public Intent playIntent;
    /** The connection onStart bound; the static musicConnection is replaced by the tabs after. */
    private ServiceConnection boundConnection;
    public Toolbar toolbar;
    /**
     * The tap panel buttons index this list with position, so both must hold a valid song before
     * the panel's buttons are pressed.
     */
    public List<Song> songArrayList = null;
    public int position = 0;
    User currentUser;
    Button cancelTap;
    CallbackManager mCallbackManager;
    RelativeLayout tapButton;
    TabLayout tabLayout;
    Button playlistButton;
    Button albumsButton, artisteButton;
    TextViewRegular refreshText;
    ProgressBar tabRefreshProgress;
    /**
     * Holds the last tab refresh task started by refreshTabs.
     */
    AsyncTask<Void, Void, Void> tabRefreshTask;
    View tintView;
    @BindView(R.id.sub_free_indicator)
    RelativeLayout subFreeIndicator;
    @BindView(R.id.sub_status_subscribe_btn)
    Button subStatusButton;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The list the main pager adapter is built over. It starts empty and is refilled by
     * refreshTabs: first the two fixed tabs, then the fetched playlists.
     */
    private List<Tab> mainTabs;
    /**
     * Holds at most one tab, because loadAlbums clears it before adding.
     */
    private List<Tab> albumsTab = new ArrayList<>();
    private ViewPager mViewPager;
    private Profile mProfile;
    /**
     * True from activateTapView until the delayed runnable in closeTapView runs, so it stays true
     * during the fade-out.
     */
    boolean isTapViewOpen;
    RelativeLayout tapLayout;
    TextView tapView;
    /**
     * It starts true, and onResume rebuilds the playback controls fragment only while it is false.
     */
    boolean allowRefresh = true;
    UserLocalStore userLocalStore;
    private JSONGetter jsonGetter;
    private JSONPoster jsonPoster;
    boolean isAlbum = false;
    /**
     * Becomes true only after a successful non-empty playlist fetch. loadAlbums sets it back to
     * false, so the next loadHome or new intent fetches again.
     */
    boolean tabsGotten = false;
    /**
     * Cleared only when both the ads call and the token post succeed, so onResume retries them on
     * every resume until then.
     */
    private boolean toGetRequiredDetails = true;
    /**
     * The current ad dialog, or null before the first ad. hideAdInHome dismisses it.
     */
    MaterialDialog dialog = null;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is only set from Lollipop up; the outer KitKat check adds no work
        // of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }
        setContentView(R.layout.activity_home);

        // Binding has to follow setContentView so that the two @BindView fields resolve, because
        // they are used just below.
        ButterKnife.bind(this);

        UXCam.startWithKey(getString(R.string.ux_cam_key));
        // Paired with onDestroy, which sets this flag back to true.
        MusicService.appTerminated = false;
        jsonGetter = new JSONGetter(this);
        jsonPoster = new JSONPoster(HomeActivity.this);
        mProfile = Profile.getCurrentProfile();
        mCallbackManager = CallbackManager.Factory.create();

        userLocalStore = new UserLocalStore(this);
        currentUser = userLocalStore.getLoggedInUser();

        // A user with an inactive subscription gets both the banner and the notice. An active
        // subscription whose type name ends in "trial", ignoring case (for example "Free Trial"),
        // gets only the notice. A null user or a null subscription gets neither.
        if (currentUser != null && currentUser.getSubscription() != null && !currentUser.getSubscription().isActive()) {
            subFreeIndicator.setVisibility(View.VISIBLE);
            subStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, SubscriptionActivity.class));
                }
            });

            new NotificationDialog(HomeActivity.this, 0).show();
        } else if (currentUser != null && currentUser.getSubscription() != null && currentUser.getSubscription().isActive()) {
            if (currentUser.getSubscription().getType().getName().toLowerCase().endsWith("trial")) {
                new NotificationDialog(HomeActivity.this, 0).show();
            }
        }

        // When the service connects, the binder is cast to get the service, which is stored
        // statically and given this activity as its callback target. That is how the ad show and
        // hide calls reach this screen.
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                //get service
                musicSrv = binder.getService();
                musicBound = true;
                musicSrv.setServiceCallbacks(HomeActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainTabs = new ArrayList<>();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mainTabs);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // mainTabs is still empty here, so this asks for zero offscreen pages, which ViewPager
        // raises to its minimum of one.
        mViewPager.setOffscreenPageLimit(mainTabs.size());

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab headings come from the adapter, so every adapter swap rebuilds the tab views.
        // That is why changeTabsFont follows each swap below.
        tabLayout.setupWithViewPager(mViewPager);


        SimpleDraweeView profileImage = (SimpleDraweeView) findViewById(R.id.my_image_view);
        // With no stored user the image is given a null URI.
        profileImage.setImageURI(currentUser != null ? currentUser.getProfilePic() : null);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            }
        });
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));


        // The drawer works on the END side, and the hamburger button below toggles it there.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDrawerLayout.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        ImageButton menuButton = (ImageButton) findViewById(R.id.hamburger_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });


        tapLayout = (RelativeLayout) findViewById(R.id.tap_menu_layout);

        tapView = (TextView) findViewById(R.id.tap_text_view);
        cancelTap = (Button) findViewById(R.id.cancel_button);
        tapButton = (RelativeLayout) findViewById(R.id.tap_button_relative);
        artisteText = (TextView) findViewById(R.id.artiste_text);
        albumText = (TextView) findViewById(R.id.album_text);
        tintView = findViewById(R.id.tint_view_player);
        refreshText = (TextViewRegular) findViewById(R.id.refresh_text);
        tabRefreshProgress = (ProgressBar) findViewById(R.id.tab_refresh_progress);
        artistePhoto = (SquareImageView) findViewById(R.id.photo);
        playlistButton = (Button) findViewById(R.id.add_to_playlist_btn);
        albumsButton = (Button) findViewById(R.id.go_to_albums_btn);
        artisteButton = (Button) findViewById(R.id.go_to_artiste_btn);

        // These typefaces are static fields of ApiData and must already be loaded when this runs.
        cancelTap.setTypeface(ApiData.regularFont);
        artisteText.setTypeface(ApiData.regularFont);
        albumText.setTypeface(ApiData.boldFont);
        artisteButton.setTypeface(ApiData.regularFont);
        albumsButton.setTypeface(ApiData.regularFont);
        playlistButton.setTypeface(ApiData.regularFont);

        cancelTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTapView();
            }
        });

        tintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTapView();
            }
        });

        // This text is only visible after a failed tab fetch. loadHome refetches because
        // tabsGotten is still false then.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHome();
            }
        });

        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();

                Intent intent = new Intent(HomeActivity.this, AddToPlaylistActivity.class);

                // The selected song is serialised to JSON with Gson and passed as a single string
                // extra.
                intent.putExtra("com.ng.mymusic.android.song.gson", gson.toJson(songArrayList.get(position)));

                startActivity(intent);
                closeTapView();
            }
        });

        albumsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AlbumActivity.class);
                // The album screen gets its details as separate extras; cover1 and cover2 are the
                // song's two image URLs.
                intent.putExtra("albumID", songArrayList.get(position).getAlbumID());
                intent.putExtra("albumName", songArrayList.get(position).getAlbumName());
                intent.putExtra("recordLabelName", songArrayList.get(position).getRecordLabelName());
                intent.putExtra("artisteName", songArrayList.get(position).getArtisteName());
                intent.putExtra("releaseDate", songArrayList.get(position).getReleaseDate());
                intent.putExtra("cover1", songArrayList.get(position).getServerImageUrl());
                intent.putExtra("cover2", songArrayList.get(position).getServerImageUrl2());
                startActivity(intent);
                closeTapView();
            }
        });

        artisteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ArtistActivity.class);
                intent.putExtra("name", songArrayList.get(position).getArtisteName());
                intent.putExtra("id", songArrayList.get(position).getArtistID());
                // The artist picture passed on is the song's second image URL.
                intent.putExtra("profilePic", songArrayList.get(position).getServerImageUrl2());
                startActivity(intent);
                closeTapView();
            }
        });


        // A fresh create reads the extra too; onNewIntent handles it for an existing Home.
        isAlbum = getIntent().getBooleanExtra("isAlbum", false);
        // On a fresh create tabsGotten is always false, so a non-album launch always starts a
        // fetch.
        if (isAlbum) {
            loadAlbums();
        } else if (!tabsGotten) {
            refreshTabs();
        }
    }

    /**
     * Builds an ad dialog that cannot be cancelled and whose skip button starts disabled. However
     * it is dismissed, by skip or by hideAdInHome, the dismiss listener calls musicSrv.initPlayer,
     * so player setup follows the ad.
     */
    private void showCustomAd() {

        dialog = new MaterialDialog.Builder(this)
                .title("Ad")
                .customView(R.layout.ad_dialog_layout, false)
                .positiveText("SKIP")

                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build();
        final View positive = dialog.getActionButton(DialogAction.POSITIVE);
        positive.setEnabled(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                musicSrv.initPlayer();
            }
        });

        // This replaces the default click handling. Dismissing here fires the dismiss listener
        // above.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View customView = dialog.getCustomView();
        // Without a custom view the dialog is built but never shown, and no timer starts.
        if (customView != null) {
            ImageView adImage = (ImageView) customView.findViewById(R.id.ad_image);

            Glide.with(this).load("https://i1.wp.com/www.androidnigeria.com.ng/wp-content/uploads/2013/08/samsung-nigeria-galaxy-ad.jpg").asBitmap().placeholder(R.color.aluminum).into(adImage);

            dialog.show();

            // The skip button stays disabled until the countdown ends
            new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long secondsLeft = millisUntilFinished / 1000;
                    dialog.setActionButton(DialogAction.POSITIVE, "SKIP (" + secondsLeft + ")");
                }

                public void onFinish() {
                    dialog.setActionButton(DialogAction.POSITIVE, "SKIP");
                    dialog.setCancelable(true);
                    positive.setEnabled(true);
                }
            }.start();
        }
    }

    /**
     * This needs API 21, so callers have to check the version first.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setToolbarElevation(float value) {
        toolbar.setElevation(value);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playIntent == null) {
            playIntent = new Intent(this, MusicService.class);
            try {
                // Exceptions from binding or starting are only logged, and the second call still
                // runs if the first fails. boundConnection is set only when bindService returns
                // normally.
                bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                boundConnection = musicConnection;
            } catch (Exception e) {
                Log.e("Music Service", "Couln't make binding call");
            }
            try {
                // Starting the service as well as binding it means it is a started service, not
                // only a bound one.
                startService(playIntent);
            } catch (Exception e) {
                Log.e("Music Service", "Couldn't start service");
            }
        }

        // The drawer is closed on each start so that returning to this screen shows the content.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)){
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }

        if (mNavigationDrawerFragment.getView() != null)
            mDrawerLayout.closeDrawer(mNavigationDrawerFragment.getView());

    }

    @Override
    public void onResume() {
        super.onResume();
        onStateNotSaved();
        MusicService.appMinimized = false;
        // Detaching and reattaching in one transaction recreates the playback controls fragment's
        // view. allowRefresh stays false, so this repeats on every such resume.
        if (!allowRefresh) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_playback_controls);
            allowRefresh = false;
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        }
        // The fetch runs asynchronously. The banner check just below uses the user read in
        // onCreate, and updateUserData corrects it when its fetch returns.
        updateUserData();

        // With no user stored the indicator stays hidden, as in onCreate.
        if (currentUser != null && !currentUser.getSubscription().isActive()) {
            subFreeIndicator.setVisibility(View.VISIBLE);
            subStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, SubscriptionActivity.class));
                }
            });
        } else {
            subFreeIndicator.setVisibility(View.GONE);
        }
        if (toGetRequiredDetails) {
            getRequiredDetails();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getRequiredDetails() {
        // Both network calls run in the background. The token is posted even if the ads call
        // throws, which leaves adsUpdate false. The flag is cleared on the UI thread only when
        // both calls report true.
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Boolean adsUpdate = false, postFcm = false;
                try {
                    adsUpdate = jsonGetter.getCustomAds();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                postFcm = jsonPoster.postFcmToken();

                final Boolean finalAds = adsUpdate;
                final Boolean finalPostFcm = postFcm;


                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalAds && finalPostFcm) {
                            Log.d("Updating Ad and Fcm", "success");
                            toGetRequiredDetails = false;
                        } else {
                            Log.d("Updating Ad and Fcm", "failed");
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * The panel starts transparent at zero scale and grows to full size over 200 ms.
     */
    public void activateTapView() {
        tapLayout.setVisibility(View.VISIBLE);
        tapLayout.setAlpha(0);
        tapLayout.setScaleX(0);
        tapLayout.setScaleY(0);
        tapLayout.animate().alpha(1).scaleX(1).scaleY(1).setDuration(200).start();
        isTapViewOpen = true;
    }

    @SuppressWarnings("unused")
    public void closeTapView() {
        tapLayout.setAlpha(1);
        tapLayout.animate().alpha(0).setDuration(200).start();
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

    /**
     * Walks the TabLayout's views: its first child holds one ViewGroup per tab, and every TextView
     * inside gets the font loaded from "fonts/proximanova_regular.ttf" in assets.
     */
    private void changeTabsFont() {

        //assigning the font to the heading of each tab
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Typeface fontFamily = Typeface.createFromAsset(getApplicationContext().getAssets(),
                            String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf"));
                    ((TextView) tabViewChild).setTypeface(fontFamily);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only the connection onStart actually bound; if binding threw, boundConnection is
        // null and nothing is unbound.
        MusicService.appTerminated = true;
        if (boundConnection != null) {
            unbindService(boundConnection);
        }
    }

    //Sidebar

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 0 and 2 swap the pager contents (home tabs and albums). Positions 1 and 3 open
        // other screens, and any other position does nothing.
        switch (position) {
            case 0:
                loadHome();
                break;
            case 1:
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                break;
            case 2:
                loadAlbums();
                break;
            case 3:
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra is read from the new intent itself. Without it, a home request refetches tabs
        // only if they were never gotten or albums were shown last.
        isAlbum = intent.getBooleanExtra("isAlbum", false);
        if (isAlbum) {
            loadAlbums();
        } else if (!tabsGotten) {
            refreshTabs();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open tap panel; otherwise it finishes the activity.
        if (isTapViewOpen()) {
            closeTapView();
        } else {
            finish();
        }
    }

    private void loadAlbums() {
        // Clearing first keeps repeated calls at one tab. tabsGotten is reset so the way back home
        // fetches the main tabs again.
        albumsTab.clear();
        albumsTab.add(new Tab(2, "Latest Albums"));
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), albumsTab);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabsGotten = false;
        changeTabsFont();
    }

    private void loadHome() {
        if (mViewPager != null) {
            // When tabs are not yet gotten, the fetch starts asynchronously while an adapter over
            // the current mainTabs is set at once. The fetch later replaces that adapter on
            // success.
            if (!tabsGotten) {
                refreshTabs();
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mainTabs);
                mViewPager = (ViewPager) findViewById(R.id.container);
                mViewPager.setAdapter(mSectionsPagerAdapter);
            } else {
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mainTabs);
                mViewPager = (ViewPager) findViewById(R.id.container);
                mViewPager.setAdapter(mSectionsPagerAdapter);
            }
            changeTabsFont();
        }
    }

    /**
     * The tab loader has three states: a spinner while loading, the refresh text on error, and
     * both hidden on success.
     */
    void showTabsLoading() {
        tabRefreshProgress.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
    }

    void showTabLoadError() {
        tabRefreshProgress.setVisibility(View.GONE);
        refreshText.setVisibility(View.VISIBLE);
    }

    void dismissTabLoader() {
        tabRefreshProgress.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook callback manager gets the result first; if it handles the result, nothing
        // else runs.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

    }

    public void onSectionAttached(int number) {
        // Numbers 1 to 6 map to section titles; any other number keeps the current title.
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
        // This uses the framework action bar from getActionBar, not the toolbar set as the support
        // action bar in onCreate.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    private void initArray() {
        // Called right after mainTabs is cleared, so these two fixed tabs, with ids 0 and 1,
        // always lead the list.
        mainTabs.add(new Tab(0, "TOP 50", "https://www.tunes-host.example/playlistbanner/top50.jpg"));
        mainTabs.add(new Tab(1, "Latest", "https://www.tunes-host.example/playlistbanner/latest.jpg"));
        changeTabsFont();
    }

    @SuppressLint("StaticFieldLeak")
    private void refreshTabs() {
        // The spinner shows at once. The background thread refreshes the user (its result is
        // dropped here) and fetches playlists, and the outcome is applied on the UI thread.
        showTabsLoading();
        tabRefreshTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                jsonGetter.updateUser();
                final List<Tab> newTabs = jsonGetter.getPlayLists();
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null and empty results both show the refresh text. A non-empty result
                        // rebuilds the tabs, so three fetched playlists give five tabs: TOP 50,
                        // Latest and the three.
                        if (newTabs != null) {
                            if (newTabs.size() != 0) {
                                mainTabs.clear();
                                initArray();
                                mainTabs.addAll(newTabs);
                                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mainTabs);
                                mViewPager.setAdapter(mSectionsPagerAdapter);
                                changeTabsFont();
                                tabsGotten = true;
                                dismissTabLoader();
                            } else {
                                showTabLoadError();
                            }
                        } else {
                            showTabLoadError();
                        }
                    }
                });
                return null;
            }
        };
        App.runAsyncTask(tabRefreshTask);
    }

    @SuppressLint("StaticFieldLeak")
    private void updateUserData() {
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The fetched user only drives the banner; currentUser keeps the value read in
                // onCreate. A null result only logs a failure and leaves the banner as it is.
                final User user = jsonGetter.updateUser();
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            Log.d("Updating User", "success");
                            // The indicator follows the user just fetched.
                            if (!user.getSubscription().isActive()) {
                                subFreeIndicator.setVisibility(View.VISIBLE);
                                subStatusButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(HomeActivity.this, SubscriptionActivity.class));
                                    }
                                });
                            } else {
                                subFreeIndicator.setVisibility(View.GONE);
                            }
                        } else {
                            Log.d("Updating User", "failed");
                        }
                    }
                });
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showAdInHome() {
        showCustomAd();
    }

    @Override
    public void hideAdInHome() {
        // Does nothing if no ad has been built yet. Otherwise dismissing goes through the dialog's
        // dismiss listener.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
