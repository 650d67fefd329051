/*
 * Shows a paged list of albums in a tab. onViewCreated creates the parser, adapter and listeners,
 * then calls swipeRefresh to fetch the first page. Each fetch runs JSONParser.parseAlbums in a
 * thread-pool AsyncTask and appends the results to albumList on the UI thread, and the adapter
 * displays that same list. Scrolling to the last row requests the next page, with canLoadMore
 * keeping one page request in flight at a time. Pull-to-refresh clears the list and resets the
 * parser's paging, and tapping a row opens AlbumActivity with that album's details.
 */
package ng.com.mymusic.android.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Adapters.CustomRecyclerAdapter;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Helpers.ViewHelper;
import ng.com.mymusic.android.Models.Album;
import ng.com.mymusic.android.Networking.JSONParser;
import ng.com.mymusic.android.R;

public class AlbumsFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so every instance shares it, and the latest onCreateView overwrites it.
     */
    private static String tabID;

    private boolean loaded = false;
    /**
     * Set false while a load-more fetch runs and true again when any fetch ends, so repeated
     * scroll events cannot start overlapping page requests.
     */
    private boolean canLoadMore = true;
    /**
     * Created empty in onViewCreated and handed to the adapter; pages are appended to this same
     * list object, so notifyDataSetChanged picks them up.
     */
    List<Album> albumList = null;
    CustomRecyclerAdapter albumsAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RelativeLayout loaderView;
    JSONParser jsonParser;
    LinearLayoutManager linearLayoutManager;
    ViewHelper viewHelper = new ViewHelper();
    private Intent playIntent;
    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AlbumsFragment newInstance(int sectionNumber) {
        AlbumsFragment fragment = new AlbumsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onStart() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the number stored by newInstance; a fragment built without those arguments fails
        // here.
        tabID = String.valueOf(getArguments().getInt(ARG_SECTION_NUMBER));
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.songs_recycler);
        // Created here, but attached to the list only in onViewCreated.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        loaderView = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresher);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        return rootView;
    }

    /**
     * Clearing the list and resetting the parser's page count and end flag before fetching makes
     * the first page replace the old rows instead of following them, and lets load-more work again
     * after an earlier end of list.
     */
    private void swipeRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        albumList.clear();
        jsonParser.resetPageCount();
        jsonParser.setListEnd(false);
        refreshSongsFromApi();
    }

    /**
     * Runs on every scroll event while the last item is visible, once a first page shows (before
     * it, the banner row is the last item, and a second fetch would repeat the first page), and
     * while no further page is being fetched. Once the parser reports the end of the list, it only
     * shows the toast.
     */
    private void loadMoreRefresh() {
        if (canLoadMore && !albumList.isEmpty()) {
            loaderView.setVisibility(View.VISIBLE);
            if (jsonParser.isListEnd()) {
                Toast.makeText(getActivity(), "End of List", Toast.LENGTH_SHORT).show();
                loaderView.setVisibility(View.GONE);
            } else {
                // The flag drops before the request starts; the UI-thread callback or the error
                // path restores it.
                canLoadMore = false;
                refreshSongsFromApi();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void refreshSongsFromApi() {

        // A one-element array lets the background step store the result where the UI-thread
        // runnable can read it, since captured locals must be effectively final.
        final List[] fetchedAlbums = {null};

        AsyncTask<Void, Void, Void> aTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs in doInBackground, off the UI thread; the result goes to the UI thread
                    // below because the list and views may only be changed there.
                    fetchedAlbums[0] = jsonParser.parseAlbums();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every completed fetch re-enables load-more, whether or not it
                            // produced rows.
                            canLoadMore = true;
                            if (fetchedAlbums[0] != null) {
                                if (fetchedAlbums[0].size() != 0) {

                                    if (albumList != null) {
                                        // Appending keeps earlier pages, so page two lands after
                                        // page one's rows.
                                        albumList.addAll(fetchedAlbums[0]);
                                    } else {
                                        albumList = fetchedAlbums[0];
                                    }
                                    albumsAdapter.notifyDataSetChanged();
                                    swipeRefreshLayout.setRefreshing(false);
                                    loaderView.setVisibility(View.GONE);
                                    // Pull-to-refresh is switched off after any page with rows
                                    // arrives.
                                    swipeRefreshLayout.setEnabled(false);
                                } else {
                                    // A non-null but empty page shows a toast instead of changing
                                    // the list.
                                    Toast.makeText(getActivity(), "No Song to Display", Toast.LENGTH_SHORT).show();
                                    swipeRefreshLayout.setRefreshing(false);
                                    loaderView.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty page (the list's end) comes back as null.
                                swipeRefreshLayout.setRefreshing(false);
                                loaderView.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Runs on the background thread; the dialog method moves to the UI thread.
                    createAndShowDialogFromTask(e);
                }
                return null;
            }

        };
        runAsyncTask(aTask);

    }

    private AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is
        // chosen explicitly; earlier versions already ran execute() in parallel.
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
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefresh();
                    }
                }
        );
        // This must come before the adapter is created and before the first swipeRefresh, because
        // the adapter holds this list and swipeRefresh clears it.
        albumList = new ArrayList<>();
        albumsAdapter = new CustomRecyclerAdapter(getActivity(), albumList, true);
        recyclerView.setAdapter(albumsAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll callback while the last row is visible; the guards in
                // loadMoreRefresh filter out the repeats.
                if (viewHelper.isLastItemDisplaying(recyclerView)) {
                    loadMoreRefresh();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemListener(getActivity(), recyclerView, new RecyclerItemListener.RecyclerTouchListener() {
            @Override
            public void onClickItem(View v, int position) {

                // Adapter row 0 is the banner, so adapter position 3 maps to albumList index 2.
                int pos = position - 1;
                Intent albumIn = new Intent(getActivity(), AlbumActivity.class);
                //Add the album details to the Intent
                albumIn.putExtra("albumID", albumList.get(pos).getAlbumID());
                albumIn.putExtra("albumName", albumList.get(pos).getAlbumName());
                albumIn.putExtra("recordLabelName", albumList.get(pos).getRecordLabelName());
                albumIn.putExtra("artisteName", albumList.get(pos).getAlbumArtisteName());
                albumIn.putExtra("releaseDate", albumList.get(pos).getReleaseDate());
                albumIn.putExtra("cover1", albumList.get(pos).getSmallImageUrl());
                albumIn.putExtra("cover2", albumList.get(pos).getLargeImageUrl());

                //Start the Activity
                startActivity(albumIn);
            }

            @Override
            public void onLongClickItem(View v, int position) {
            }

            @Override
            public void onItemMenuClick(View view, int position) {
            }
        }));
        // The first load goes through the pull-to-refresh path, which shows the spinner and resets
        // paging.
        swipeRefresh();
    }

    private void createAndShowDialog(Exception e, String title) {
        Throwable t = e;
        // When the exception wraps another, the wrapped cause's message is shown; otherwise the
        // exception's own message is.
        if (t.getCause() != null) {
            t = e.getCause();
        }
        createAndShowDialog(t.getMessage() + "\nCheck your internet connection", title);
    }

    private void createAndShowDialogFromTask(final Exception exception) {
        createAndShowDialog(exception, "Could not refresh");
    }

    /**
     * Called on the fetch's thread, perhaps after the fragment left its activity, so the view
     * posts the work: the fetch ends as the other ends do, and the error shows.
     */
    private void createAndShowDialog(final String string, final String title) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Restoring the flag lets a later scroll retry the page that failed.
                canLoadMore = true;
                swipeRefreshLayout.setRefreshing(false);
                loaderView.setVisibility(View.GONE);
                Toast.makeText(swipeRefreshLayout.getContext(), title + "\n" + string, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
