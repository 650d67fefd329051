/*
 * Shows one tab of songs in a RecyclerView, fetching pages from a JSONParser on a background
 * AsyncTask and appending them to the list the adapter wraps. The section number from the
 * arguments becomes tabID and checker, which picks the feed, turns paging off for "0" and sends
 * taps for "2" to AlbumActivity. onViewCreated builds the parser, adapter, scroll and touch
 * listeners, binds MusicService through a ServiceConnection kept on HomeActivity, then calls
 * swipeRefresh for the first page. Pull-to-refresh and reaching the last row both end in
 * refreshSongsFromApi, whose UI-thread handler and the error path stop the spinners and set
 * loadFirst again. As the service's SongInfoCallbacks, it clears the playing mark from rows of
 * other songs.
 */
package ng.com.mymusic.android.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.PlayerActivity;
import ng.com.mymusic.android.Adapters.CustomRecyclerAdapter;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Helpers.ViewHelper;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONParser;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

public class TabFragment extends Fragment implements MusicService.SongInfoCallbacks{
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_BANNER_URL = "banner_url";
    /**
     * Static and reassigned by every onViewCreated, so it holds the adapter of the tab whose view
     * was created last.
     */
    public static CustomRecyclerAdapter songsAdapter;
    /**
     * Shared across instances like songsAdapter. Each onCreateView creates a new manager and
     * overwrites it.
     */
    public static LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    JSONParser jsonParser;
    private boolean loaded = false;
    View rootView;
    String mainBannerUrl;
    RelativeLayout loaderView;
    /**
     * Holds the same value as tabID. It chooses the feed in refreshSongsFromApi, turns paging off
     * for "0" and picks what a tap does.
     */
    private String checker;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set false in onViewCreated for tab "0", so loadMoreRefresh never fetches more pages for that
     * tab.
     */
    private boolean pagingEnabled = true;
    private boolean bannerLoaded;
    UserLocalStore userLocalStore;
    int maxTrialSongSessionCount = 3;
    int sessionTrialSongCount = 0;
    /**
     * Created empty in onViewCreated and handed to the adapter. Fetched pages are appended to this
     * same list, so the adapter sees them without being given a new list.
     */
    List<Song> tabSongs = null;
    /**
     * Static, so onCreateView of any tab overwrites it; instance code reads checker instead.
     */
    private static String tabID;
    ViewHelper viewHelper = new ViewHelper();

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TabFragment newInstance(int sectionNumber, String bannerUrl) {
        // The section number and banner URL travel in the argument bundle, which onCreateView
        // reads back.
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_BANNER_URL, bannerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gates scroll paging: it becomes true after a non-empty page arrives, and is cleared by
     * swipeRefresh and while a further page is fetched.
     */
    private boolean loadFirst = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment.
     */
    public TabFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstances){
        super.onCreate(savedInstances);
        // The store is read on each tap to check the logged-in user's subscription.
        userLocalStore = new UserLocalStore(getActivity());
        this.setRetainInstance(true);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Always passes true to the superclass, whatever the argument, so the fragment is always
        // retained.
        super.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must hold the section number. For example, section 3 gives checker "3",
        // which refreshSongsFromApi passes to parseTabsJson.
        tabID = String.valueOf(getArguments().getInt(ARG_SECTION_NUMBER));
        checker = tabID;
        mainBannerUrl = getArguments().getString(ARG_BANNER_URL);
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.songs_recycler);
        // Only created here; onViewCreated attaches it to recyclerView.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        loaderView = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        swipeRefreshLayout = (SwipeRefreshLayout)
                rootView.findViewById(R.id.swipe_refresher);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        return rootView;
    }
    /**
     * Starts over from the first page: it resets the parser's page counter and end flag, and
     * clears loadFirst so scroll paging waits. It then fetches. onViewCreated also calls it for
     * the initial load.
     */
    private void swipeRefresh(){
        swipeRefreshLayout.setRefreshing(true);
        loadFirst = false;
        jsonParser.resetPageCount();
        jsonParser.setListEnd(false);
        swipeRefreshLayout.setRefreshing(true);
        refreshSongsFromApi();
    }
    /**
     * Runs only for paged tabs that have already loaded at least one non-empty page, and not while
     * a further page is on its way.
     */
    private void loadMoreRefresh(){
        if(pagingEnabled && loadFirst){
            loaderView.setVisibility(View.VISIBLE);
            // The parser's end flag stops further fetches, and the loader row is hidden again
            // right after being shown.
            if(jsonParser.isListEnd()){
                Snackbar.make(rootView,"No More Songs Here.",Snackbar.LENGTH_SHORT).show();
                loaderView.setVisibility(View.GONE);
            }
            else {
                // Cleared before the fetch, so repeated scroll callbacks start no second request
                // until the result handler sets it again.
                loadFirst = false;
                refreshSongsFromApi();
            }
        }
    }
    private void refreshSongsFromApi(){
        // A one-element array, so the anonymous task and its UI runnable can share the result
        // under Java's effectively-final rule.
        final List<Song> fetchedSongs[] = new List[]{null};
        runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // "0" and "1" use dedicated feeds. "2" fetches nothing, so fetchedSongs[0] stays
                    // null and only the spinners are stopped. Any other id is passed to
                    // parseTabsJson.
                    switch (checker){
                        case "0":
                            fetchedSongs[0] = jsonParser.parseTop50();
                            break;
                        case "1":
                            fetchedSongs[0] = jsonParser.parseLatestTabsJson();
                            break;
                        case "2":
                            break;
                        default:
                            fetchedSongs[0] = jsonParser.parseTabsJson(checker);
                            break;
                    }

                    // Results are applied on the UI thread because they change the adapter's list
                    // and the views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetch is over: paging goes on if the list holds songs.
                            loadFirst = !tabSongs.isEmpty();
                            // Example: a tab with 10 songs that receives 10 more ends with 20 in
                            // tabSongs and loadFirst true. An empty page shows a toast and leaves
                            // loadFirst as set above.
                            if(fetchedSongs[0] != null) {
                                if (fetchedSongs[0].size() > 0) {
                                    if(tabSongs != null) {
                                        if(tabSongs.size() > 0) {
                                            loadFirst = true;
                                        }
                                        tabSongs.addAll(fetchedSongs[0]);
                                    }
                                    else {
                                        tabSongs = fetchedSongs[0];
                                        loadFirst = true;
                                    }
                                    // This tab's own adapter: songsAdapter may hold another tab's.
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    loadFirst = true;
                                    swipeRefreshLayout.setRefreshing(false);
                                    // Pull-to-refresh is switched off once a non-empty page has
                                    // been shown.
                                    swipeRefreshLayout.setEnabled(false);
                                    loaderView.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(getActivity(), "No Song to Display", Toast.LENGTH_SHORT).show();
                                    swipeRefreshLayout.setRefreshing(false);
                                    loaderView.setVisibility(View.GONE);
                                }
                            }
                            else {
                                swipeRefreshLayout.setRefreshing(false);
                                loaderView.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the parser lands here on the background thread; the
                    // dialog method posts its UI work to the view.
                    createAndShowDialogFromTask(e);
                }
                return null;
            }
        });
    }
    /**
     * Runs an AsyncTask on the thread pool executor where available.
     */
    private AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        // From Honeycomb on, execute() runs tasks one after another, so the pool executor is asked
        // for explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            return task.execute();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parser is created here, so swipeRefresh and fetches can only run after this point.
        // Its page counter and list-end flag drive paging.
        jsonParser = new JSONParser(getActivity());
        if(checker.equals("0")){
            pagingEnabled = false;
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });
        // The adapter and the fragment share this list object. Appending in refreshSongsFromApi
        // and then calling notifyDataSetChanged is enough to show new rows.
        tabSongs = new ArrayList<Song>();
        songsAdapter = new CustomRecyclerAdapter(tabSongs, mainBannerUrl, getActivity());
        recyclerView.setAdapter(songsAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Called on every scroll callback while the last item is visible;
                // loadMoreRefresh starts no fetch while one is running.
                if(viewHelper.isLastItemDisplaying(recyclerView)){
                    loadMoreRefresh();
                }
            }
        });
		 // Replaces HomeActivity's static connection each time a tab view is made. Once connected,
		 // it registers this fragment for the service's song callbacks.
		 HomeActivity.musicConnection = new ServiceConnection(){
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder)service;
                HomeActivity.musicSrv = binder.getService();
                HomeActivity.musicBound = true;

                HomeActivity.musicSrv.setSongInfoCallbacks(TabFragment.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // playIntent belongs to the instance, so each new fragment binds and starts the service
        // once. A failure is only logged, and musicBound keeps its previous value.
        if(playIntent == null){
            playIntent = new Intent(getActivity(), MusicService.class);
            try {
                getActivity().bindService(playIntent, HomeActivity.musicConnection, Context.BIND_AUTO_CREATE);
                getActivity().startService(playIntent);
            }
            catch(Exception e){
                Log.e("PLAY INTENT","Problem With Binding and Starting service");
            }
        }
        recyclerView.addOnItemTouchListener(new RecyclerItemListener(getActivity(),recyclerView,new RecyclerItemListener.RecyclerTouchListener() {
            @Override
            public void onClickItem(View v, int position) {
                // Tab "2" opens AlbumActivity for any row. On other tabs, a user without an active
                // subscription gets NotificationDialog type 1, unless the service allows another
                // trial play for this playlist.
                if(checker.equals("2")){
                    startActivity(new Intent(getActivity(), AlbumActivity.class));
                }
                else if(!userLocalStore.getLoggedInUser().getSubscription().isActive() && !HomeActivity.musicSrv.isNextActiveForTrial(checker)){
                    new NotificationDialog(getActivity(),1).show();

                } else {
                    // Adapter position 0 is the banner, so tapping row 3 maps to song index 2.
                    PlayerActivity.currentSongPosition = position - 1;
                    MusicService.recyclerView = recyclerView;
                    PlaybackControlsFragment.containerVisibility = View.VISIBLE;
                    PlaybackControlsFragment.playbackContainer.setVisibility(PlaybackControlsFragment.containerVisibility);
                    PlayerActivity.playlistID = checker;
                    // Without a bound service the player UI is prepared but nothing plays.
                    if(HomeActivity.musicBound){
                        // Hands the shared tabSongs list to the service, sets the start index and
                        // starts playback. It then counts a play for this playlist id.
                        MusicService.setList(tabSongs);
                        MusicService.songPosition = PlayerActivity.currentSongPosition;
                        HomeActivity.musicSrv.initPlayer();
                        HomeActivity.musicSrv.increasePlaylistPlayCount(checker);
                    }
                }

            }

            @Override
            public void onItemMenuClick(View view, int position) {
                // Fills HomeActivity's tap view with the song's artist, title and photo, and gives
                // it the list and index for later actions.
                if(!checker.equals("2")) {
                    ((HomeActivity) getActivity()).artisteText.setText(tabSongs.get(position - 1).getArtisteName());
                    ((HomeActivity) getActivity()).albumText.setText(tabSongs.get(position - 1).getTitle());
                    // A row still loading shows the adapter's aluminum placeholder, a plain colour.
                    if(!(songsAdapter.getImageViewByPosition(recyclerView,position).getDrawable() instanceof ColorDrawable)){
                        ((HomeActivity) getActivity()).artistePhoto.setImageDrawable(songsAdapter.getImageViewByPosition(recyclerView, position).getDrawable());
                    }
                    else{
                        Glide.with(getActivity())
                                .load(tabSongs.get(position - 1).getServerImageUrl()).asBitmap()
                                .placeholder(R.color.white)
                                .into(((HomeActivity) getActivity()).artistePhoto);
                    }
                    ((HomeActivity) getActivity()).activateTapView();
                    ((HomeActivity) getActivity()).songArrayList = tabSongs;
                    ((HomeActivity) getActivity()).position = position - 1;
                }

            }

            @Override
            public void onLongClickItem(View v, int position) {

            }

        }));
        // The first load, run only after the parser and listeners exist.
        swipeRefresh();
    }
    /**
     * Prefers the cause's message, such as a wrapped network error, and appends a hint about
     * connectivity.
     */
    private void createAndShowDialog(final Exception exception, String title) {
        Throwable ex = exception;
        if(exception.getCause() != null){
            ex = exception.getCause();
        }
        createAndShowDialog(ex.getMessage()+"\nCheck your internet connection", title);
    }

    private void createAndShowDialogFromTask(final Exception exception) {
        createAndShowDialog(exception, "Could not refresh");
    }

    /**
     * Called on the fetch's thread, perhaps after the fragment left its activity, so the view
     * posts the work: the fetch ends as the other ends do, and the error shows.
     */
    private void createAndShowDialog(final String message, final String title){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Ends the fetch the way the result handler does. Here loadFirst follows whether
                // any songs are listed, so after a failed further page, scrolling can try again.
                loadFirst = !tabSongs.isEmpty();
                swipeRefreshLayout.setRefreshing(false);
                loaderView.setVisibility(View.GONE);
                Toast.makeText(swipeRefreshLayout.getContext(), title + "\n" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Null until onViewCreated binds the service, which happens only once per instance.
     */
    private Intent playIntent;
    @Override
    public void onSongPlaying(Song currentSong) {
        // Row i holds tabSongs[i - 1]; row 0 is the banner.
        for(int i=1;i<=tabSongs.size();i++){
            // Every row except the current song's is reset. For example, with songs A, B, C and B
            // playing, rows 1 and 3 are cleared.
            if(!currentSong.getID().equals(tabSongs.get(i-1).getID()))
                songsAdapter.setSongNotPlaying(recyclerView,i);
        }
    }
}
