/*
 * Shows one artist section as a scrolling list of songs or albums fetched page by page from a JSON
 * API, and starts playback or opens an album when a row is tapped. newInstance stores a number and
 * a title as arguments. onCreateView copies them into checker and sectionTitleChecker and finds
 * the views. onViewCreated builds the parser, the adapter over an empty list, the scroll and touch
 * listeners and the service binding, then calls swipeRefresh for the first page.
 * refreshSongsFromApi fetches on a pool thread and posts the results to the UI thread, where they
 * are appended to the list the adapter was built from. onCreateView must run before onViewCreated,
 * because onViewCreated reads the fields it sets.
 */
package ng.com.mymusic.android.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.PlayerActivity;
import ng.com.mymusic.android.Adapters.CustomArtistPageAdapter;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Helpers.ViewHelper;
import ng.com.mymusic.android.Models.Album;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONParser;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

public class ArtistPageFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreateView reads back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_TITLE = "section_title";
    /**
     * Static, so it holds the value of whichever instance last built its view; each instance
     * copies it into checker at once and reads only checker afterwards.
     */
    private static String tabID ;
    RecyclerView recyclerView;
    RelativeLayout loaderView;
    private boolean loaded = false;
    private String checker;
    private String sectionTitleChecker;
    /**
     * Cleared in onViewCreated when checker is "0".
     */
    private boolean pagingEnabled = true;
    /**
     * Static fields hold whichever instance last built its view. Other classes reach the adapter
     * through this field; each instance refreshes the adapter of its own list.
     */
    public static CustomArtistPageAdapter artistPageAdapter;
    /**
     * Static and replaced by every onCreateView, so it belongs to the most recently built view.
     */
    public static LinearLayoutManager linearLayoutManager ;
    SwipeRefreshLayout swipeRefreshLayout;
    JSONParser jsonParser;
    /**
     * Only one of these two lists is created for an instance, chosen by the section title in
     * onViewCreated. swipeRefresh clears whichever one exists, and fetched pages are appended to
     * it.
     */
    List<Song> songs = null;
    List<Album> albumsList = null;
    /**
     * Because the instance is retained, this survives view recreation, and onViewCreated binds the
     * service only while it is still null.
     */
    private Intent playIntent;
    UserLocalStore userLocalStore;
    ViewHelper viewHelper = new ViewHelper();


    public ArtistPageFragment() {
    }

    /**
     * Arguments go in a Bundle rather than constructor parameters so that they survive the
     * framework recreating the fragment.
     */
    public static ArtistPageFragment newInstance(String title, int tabPosition) {
        ArtistPageFragment fragment = new ArtistPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, tabPosition);
        args.putString(ARG_SECTION_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (@Nullable Bundle savedinstance){
        super.onCreate(savedinstance);
        // Retained across configuration changes, the instance keeps its lists, parser and
        // playIntent while its views are rebuilt.
        setRetainInstance(true);
        userLocalStore = new UserLocalStore(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstance){
        super.onSaveInstanceState(savedInstance);

    }
    @Override
    public void onResume(){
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

    /**
     * Ignores the argument, so retention cannot be switched off through this method.
     */
    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requires arguments set by newInstance; the no-argument constructor alone leaves
        // getArguments() null.
        tabID = String.valueOf(getArguments().getInt(ARG_SECTION_NUMBER));
        checker = tabID;
        sectionTitleChecker = getArguments().getString(ARG_SECTION_TITLE);

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        recyclerView = rootView.findViewById(R.id.songs_recycler);

        // A fresh manager for each new view, since a layout manager can be attached to only one
        // RecyclerView.
        linearLayoutManager = new LinearLayoutManager(getActivity());

        loaderView = rootView.findViewById(R.id.load_more_layout);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresher);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        return rootView;
    }

    /**
     * Restarts the list from the first page: it clears the current items, resets the parser's page
     * counter and end flag, and fetches again. It serves pull-to-refresh and is also called once
     * at the end of onViewCreated for the initial load.
     */
    private void swipeRefresh(){
        swipeRefreshLayout.setRefreshing(true);
        if(songs != null)songs.clear();
        else albumsList.clear();
        jsonParser.resetPageCount();
        jsonParser.setListEnd(false);
        swipeRefreshLayout.setRefreshing(true);
        refreshSongsFromApi();
    }

    private void loadMoreRefresh() {
        // pagingEnabled is false only for tab "0", so that tab never loads further pages. The loader
        // shows while a further page is fetched, and no other fetch starts meanwhile.
        if (pagingEnabled && loaderView.getVisibility() != View.VISIBLE) {

            loaderView.setVisibility(View.VISIBLE);

            // The parser reports that no more pages exist, so the loader just made visible is
            // hidden again and nothing is fetched.
            if (jsonParser.isListEnd()) {
                loaderView.setVisibility(View.GONE);
            } else {

                refreshSongsFromApi();
            }
        }
    }

    /**
     * One-element arrays let the anonymous task and runnable write results into variables they
     * capture, which must be effectively final. A title of "Albums" fetches albums and sets
     * isAlbum; any other title fetches songs.
     */
    private void refreshSongsFromApi() {
        final List<Song>[] fetchedSongs = new List[]{null};
        final List<Album>[] albums = new List[]{null};
        final boolean[] isAlbum = {false};

        final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    switch (sectionTitleChecker){
                        case "Albums":
                            albums[0] = jsonParser.parseArtistAlbums(checker);
                            isAlbum[0] = true;
                            break;
                        default:
                            fetchedSongs[0] = jsonParser.parseArtistSongs(checker);
                        break;


                    }



                    // Views may be touched only on the main thread, so all list and indicator
                    // updates are posted there.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // For either kind, a null result only stops the spinner and loader,
                            // and an empty result also shows a toast. A non-empty result is
                            // appended, or adopted when no list exists yet, and then the adapter
                            // is notified and the indicators are cleared.
                            if (isAlbum[0]) {
                                if (albums[0] != null) {
                                    if (albums[0].size() != 0) {
                                        if (albumsList != null) {
                                            albumsList.addAll(albums[0]);
                                        } else {
                                            albumsList = albums[0];
                                        }
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                        swipeRefreshLayout.setRefreshing(false);
                                        // After the first non-empty page, pull-to-refresh is
                                        // disabled, so later pages come only from scrolling.
                                        swipeRefreshLayout.setEnabled(false);
                                        loaderView.setVisibility(View.GONE);
                                    } else {
                                        Toast.makeText(getActivity(), "No Album to Display", Toast.LENGTH_SHORT).show();
                                        swipeRefreshLayout.setRefreshing(false);
                                        loaderView.setVisibility(View.GONE);
                                    }
                                } else {
                                    swipeRefreshLayout.setRefreshing(false);
                                    loaderView.setVisibility(View.GONE);
                                }
                            } else {
                                if (fetchedSongs[0] != null) {
                                    if (fetchedSongs[0].size() != 0) {
                                        if (songs != null) {
                                            songs.addAll(fetchedSongs[0]);
                                        } else {
                                            songs = fetchedSongs[0];
                                        }
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeRefreshLayout.setEnabled(false);
                                        loaderView.setVisibility(View.GONE);
                                    } else {
                                        Toast.makeText(getActivity(), "No Song to Display", Toast.LENGTH_SHORT).show();
                                        swipeRefreshLayout.setRefreshing(false);
                                        loaderView.setVisibility(View.GONE);
                                    }
                                } else {
                                    swipeRefreshLayout.setRefreshing(false);
                                    loaderView.setVisibility(View.GONE);
                                }
                            }


                        }

                    });

                } catch (final Exception e) {
                    // Any failure ends here, including getActivity() returning null after detach.
                    // The dialog method stops the spinner and loader view.
                    createAndShowDialogFromTask(e);
                }

                return null;
            }
        };
        runAsyncTask(asyncTask);
    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so the
     * thread pool is chosen to let this fetch run alongside other AsyncTasks. Older versions use
     * execute(). The started task is returned.
     */
    private AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            return task.execute();
        }
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jsonParser = new JSONParser(getActivity());

        // Tab "0" shows a single page.
        if(checker.equals("0")){
            pagingEnabled = false;
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });


            // The two adapter constructors differ only in argument order, and that order selects
            // the songs or albums form.
            if (!"Albums".equals(sectionTitleChecker)) {
                songs = new ArrayList<>();
                artistPageAdapter = new CustomArtistPageAdapter(getActivity(), songs);
            } else {
                albumsList = new ArrayList<>();
                artistPageAdapter = new CustomArtistPageAdapter(albumsList, getActivity());
            }


        recyclerView.setAdapter(artistPageAdapter);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires on every scroll event while the last row is visible; loadMoreRefresh
                // starts no request while one is running.
                if (viewHelper.isLastItemDisplaying(recyclerView)) {
                    loadMoreRefresh();
                }
            }
        });

        //connection for Music service

        if(playIntent == null) {
            playIntent = new Intent(getActivity(), MusicService.class);

            try {
                // bindService receives the connection that HomeActivity.musicConnection holds at
                // this moment; the assignment below replaces the static field only after this
                // call.
                getActivity().bindService(playIntent, HomeActivity.musicConnection, Context.BIND_AUTO_CREATE);
                getActivity().startService(playIntent);
            } catch (Exception e){
                Log.e("PLAY INTENT", "Problem With Binding and Starting service");
            }
        }

        // When connected, this publishes the service and the bound flag through HomeActivity's
        // static fields. A disconnect changes neither, so musicBound stays true afterwards.
        HomeActivity.musicConnection = new ServiceConnection(){

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder)service;
                //get service
                HomeActivity.musicSrv = binder.getService();
                HomeActivity.musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        recyclerView.addOnItemTouchListener(new RecyclerItemListener(getActivity(), recyclerView, new RecyclerItemListener.RecyclerTouchListener(){
            @Override
            public void onClickItem(View v, int currentSongPosition) {

                // In the album section a tap copies the tapped album's fields into extras and
                // opens AlbumActivity; the position indexes albumsList.
                if(sectionTitleChecker.equals("Albums")){

                    Intent albumIntent = new Intent(getActivity(), AlbumActivity.class);
                    albumIntent.putExtra("albumID", albumsList.get(currentSongPosition).getAlbumID());
                    albumIntent.putExtra("albumName", albumsList.get(currentSongPosition).getAlbumName());
                    albumIntent.putExtra("recordLabelName", albumsList.get(currentSongPosition).getRecordLabelName());
                    albumIntent.putExtra("artisteName", albumsList.get(currentSongPosition).getAlbumArtisteName());
                    albumIntent.putExtra("releaseDate", albumsList.get(currentSongPosition).getReleaseDate());
                    albumIntent.putExtra("cover1", albumsList.get(currentSongPosition).getServerImageUrl());
                    albumIntent.putExtra("cover2", albumsList.get(currentSongPosition).getServerImageUrl2());
                    startActivity(albumIntent);
                }else {
                    // A user without an active subscription may play only if the service allows a
                    // trial for this checker value; otherwise dialog type 1 is shown. This reads
                    // HomeActivity.musicSrv, which is set once the service connects.
                    if (!userLocalStore.getLoggedInUser().getSubscription().isActive() && !HomeActivity.musicSrv.isNextActiveForTrial(checker)) {
                        new NotificationDialog(getActivity(), 1).show();
                    } else {
                        // Shared static state is set before playback: the playlist id, the tapped
                        // position, the list view the service will use, and the playback bar shown
                        // in its loading state with swipe-up off.
                        PlayerActivity.playlistID = checker;
                        PlaybackControlsFragment.setSwipeUp(false);
                        PlaybackControlsFragment.playbackBarLoading();
                        PlayerActivity.currentSongPosition = currentSongPosition;
                        MusicService.recyclerView = recyclerView;
                        PlaybackControlsFragment.containerVisibility = View.VISIBLE;
                        PlaybackControlsFragment.playbackContainer.setVisibility(PlaybackControlsFragment.containerVisibility);
                        // Only a bound service receives the song list and starts playing; when it
                        // is not bound, the bar stays in its loading state.
                        if (HomeActivity.musicBound) {
                            MusicService.setList(songs);
                            MusicService.songPosition = PlayerActivity.currentSongPosition;
                            HomeActivity.musicSrv.initPlayer();
                            HomeActivity.musicSrv.increasePlaylistPlayCount(checker);
                        }

                    }

                }


            }

            @Override
            public void onLongClickItem(View v, int position) {

            }

            @Override
            public void onItemMenuClick(View v, int position) {

            }
        }));


        // Runs last, once the adapter, listeners and parser that the fetch needs are in place.
        swipeRefresh();


    }

    /**
     * Prefers the wrapped cause's message when there is one, and appends a connection hint. The
     * toast then reads, for example, "Could not refresh\n<message>\nCheck your internet
     * connection".
     */
    private void createAndShowDialog(Exception exception, String title) {
        Throwable ex = exception;
        if(exception.getCause() != null){
            ex = exception.getCause();
        }
        createAndShowDialog(ex.getMessage() + "\nCheck your internet connection", title);
    }
    /**
     * Entry point for fetch failures, with a fixed title.
     */
    private void createAndShowDialogFromTask(final Exception exception) {
        createAndShowDialog(exception, "Could not refresh");
    }
    /**
     * Called on the fetch's thread, perhaps after the fragment left its activity, so the view
     * posts the work: the fetch ends as the other ends do, and the error shows.
     */
    private void createAndShowDialog(final String message, final String title) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                loaderView.setVisibility(View.GONE);
                Toast.makeText(swipeRefreshLayout.getContext(), title + "\n" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
