/*
 * Lets the user search artists and songs as they type, shows each result set in its own list, and
 * plays a chosen song through a bound MusicService. Query text of two or more characters cancels
 * the pending tasks and starts two background lookups through JSONGetter. Each lookup posts back
 * to the UI thread, where it swaps in a new adapter and, when it finds results, replaces songList
 * or artistList. The click handlers read those lists by position. The service is bound and started
 * in onStart and unbound in onDestroy, and songs play only after onServiceConnected has set
 * musicBound and the logged-in user's subscription is active.
 */
package ng.com.mymusic.android.Activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.Profile;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Adapters.CustomListAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Fragments.NotificationDialog;
import ng.com.mymusic.android.Models.Artist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Services.MusicService;

public class SearchActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks
{

	private List<Song> songList;
	private List<Artist> artistList;

	private ListView artistsListView, songsListView;

	private CustomListAdapter songsAdapter, artistAdapter;

	JSONGetter jsonGetter;
	/**
	 * Holds the latest task for each list. It is null until the first search and is replaced on
	 * each new query, so a cancel reaches only the newest task.
	 */
	AsyncTask<Void, Void, Void> songsTask;
	AsyncTask<Void, Void, Void> artistTask;

	UserLocalStore userLocalStore;

	TextView artistTextView, songsTextView;

	private DrawerLayout mDrawerLayout;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * True until the first drawer callback, which onNavigationDrawerItemSelected consumes without
	 * navigating.
	 */
	private boolean mNaviFirstHit = true;
	CallbackManager mCallbackManager;
	private Profile mProfile;
	private ProgressBar artistsProgress, songsProgress;


	private MusicService musicSrv;
	private Intent playIntent;
	/**
	 * Becomes true in onServiceConnected and is never reset here; until then, song taps do
	 * nothing.
	 */
	private boolean musicBound=false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The status bar color is set only on Lollipop and later; the KitKat check alone changes
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window window = this.getWindow();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
			}
		}

		setContentView(R.layout.activity_search);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		userLocalStore = new UserLocalStore(this);
		jsonGetter = new JSONGetter(this);
		artistList = new ArrayList<>();
		songList = new ArrayList<>();


		artistTextView = (TextView) findViewById(R.id.artists_text);
		songsTextView = (TextView) findViewById(R.id.songs_text);

		artistsListView = (ListView) findViewById(R.id.artist_listview);
		songsListView = (ListView) findViewById(R.id.songs_listview);

		artistsListView.setAdapter(artistAdapter);
		songsListView.setAdapter(songsAdapter);

		artistsProgress = (ProgressBar) findViewById(R.id.artist_progressbar);
		songsProgress = (ProgressBar) findViewById(R.id.songs_progressbar);

		artistAdapter = new CustomListAdapter(this, artistList, true);
		songsAdapter = new CustomListAdapter(this, songList);

		SearchView searchView = (SearchView) findViewById(R.id.searchview);
		// Expanding the search view and turning off iconified mode opens the query field at once,
		// instead of showing only a search icon.
		searchView.onActionViewExpanded();
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(false);

		mProfile = Profile.getCurrentProfile();
		mCallbackManager = CallbackManager.Factory.create();
		mNavigationDrawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mDrawerLayout.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		}

		ImageButton hamburgerButton = (ImageButton)findViewById(R.id.hamburger_menu);
		hamburgerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The drawer sits at the END edge, so both the check and the moves use
				// Gravity.END.
				if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
					mDrawerLayout.closeDrawer(Gravity.END);
				} else {
					mDrawerLayout.openDrawer(Gravity.END);
				}
			}
		});

		ImageButton backImageBtn = (ImageButton) findViewById(R.id.back_btn);
		backImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//Set the search view query change listener
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Returning false leaves submit to the default handling; searching happens only on
				// text changes.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Clearing the field stops both lookups and hides their spinners, while the lists
				// keep their last results. The tasks are null before the first search, so the
				// empty catches absorb that case.
				if (newText.length() == 0)
				{
					try
					{
						artistTask.cancel(true);
						artistsProgress.setVisibility(View.GONE);
					}
					catch (Exception e)
					{

					}
					try
					{
						songsTask.cancel(true);
						songsProgress.setVisibility(View.GONE);
					} catch (Exception e)
					{

					}
				}
				// A one-character query changes nothing. From two characters on, for example after
				// typing "ab", the previous tasks are asked to stop before new ones replace the
				// task fields.
				if (newText.length() >= 2)
				{
					try
					{
						artistTask.cancel(true);
					}
					catch (Exception e)
					{

					}
					try
					{
						songsTask.cancel(true);
					} catch (Exception e)
					{

					}
					refreshArtistes(newText);
					refreshSongs(newText);

				}
				return false;
			}
		});

		//connect to the service
		musicConnection = new ServiceConnection()
		{

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// The service reference taken from the binder is what song taps use to start
				// playback.
				MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
				//get service
				musicSrv = binder.getService();
				musicBound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
		};

		//set item click listener
		songsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Users without an active subscription get a dialog instead of playback, even when
				// the service is bound.
				if (!userLocalStore.getLoggedInUser().getSubscription().isActive()) {
					new NotificationDialog(SearchActivity.this, 1).show();
				}
				else if(musicBound)
				{
					// The service receives the whole current result list and the tapped index, and
					// initPlayer runs before the player screen opens. PlayerActivity.playlistID is
					// set to null beforehand.
					MusicService.setList(songList);
					MusicService.songPosition = position;
					musicSrv.initPlayer();
					PlayerActivity.playlistID = null;
					Intent i = new Intent(SearchActivity.this, PlayerActivity.class);
					startActivity(i);
				}
			}
		});

		artistsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Passes the tapped artist's name, id and image URL under the keys name, id and
				// profilePic.
				Intent i = new Intent(SearchActivity.this, ArtistActivity.class);
				i.putExtra("name", artistList.get(position).getArtisteName());
				i.putExtra("id", artistList.get(position).getID());
				i.putExtra("profilePic", artistList.get(position).getArtisteImageUrl());
				startActivity(i);
			}
		});
	}



	//connect to the service
	private ServiceConnection musicConnection;


	@Override
	protected void onStart()
	{
		super.onStart();
		// playIntent acts as a flag: it is set once, so bind and start run only on the first
		// onStart of this instance, even if either call fails.
		if (playIntent == null)
		{
			playIntent = new Intent(this, MusicService.class);
			try
			{
				// BIND_AUTO_CREATE creates the service if needed. Calling startService as well
				// keeps the service running after this activity unbinds.
				bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
			}
			catch (Exception e)
			{
				Log.e("Music Service", "Couln't make binding call");
			}
			try
			{
				startService(playIntent);
			}
			catch (Exception e)
			{
				Log.e("Music Service", "Couldn't start service");
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The binding onStart made once, when it set playIntent.
		if (playIntent != null)
		{
			unbindService(musicConnection);
		}
	}



	private void refreshSongs(final String query)
	{

		// The spinner shows at once, and each outcome below, including errors, hides it again.
		songsProgress.setVisibility(View.VISIBLE);

		songsTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					final List<Song> newSongs;

					// The query is URL-encoded as UTF-8 before the request; for example, "burna
					// boy" becomes "burna+boy".
					newSongs = jsonGetter.quaryTracks(URLEncoder.encode(query, "UTF-8"));

					// The network call runs on the background thread, but views may change only on
					// the UI thread, so the result is handled in a posted Runnable.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (newSongs != null)
							{
								if (newSongs.size() != 0)
								{
									songsTextView.setVisibility(View.VISIBLE);
									// songList is replaced rather than filled, and a fresh adapter
									// is built for it, because the song click handler reads
									// songList by position.
									songList = newSongs;
									CustomListAdapter songsAdapter = new CustomListAdapter(SearchActivity.this, songList);
									songsListView.setAdapter(songsAdapter);
									songsProgress.setVisibility(View.GONE);
								}
								else
								{
									// An empty or null result hides the heading and shows an empty
									// list, but leaves songList as it was.
									songsProgress.setVisibility(View.GONE);
									songsTextView.setVisibility(View.GONE);
									CustomListAdapter songsAdapter = new CustomListAdapter(SearchActivity.this, new ArrayList<Song>());
									songsListView.setAdapter(songsAdapter);
								}
							}
							else
							{
								songsProgress.setVisibility(View.GONE);
								songsTextView.setVisibility(View.GONE);
								CustomListAdapter songsAdapter = new CustomListAdapter(SearchActivity.this, new ArrayList<Song>());
								songsListView.setAdapter(songsAdapter);
							}
						}
					});
				}
				catch (Exception e)
				{
					// Any failure, including encoding or network errors, only hides the spinner
					// and keeps the previous results.
					Log.e("Execption", "Wahala with API");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							songsProgress.setVisibility(View.GONE);
						}
					});
				}
				return null;
			}
		};
		App.runAsyncTask(songsTask);

	}

	@SuppressLint("StaticFieldLeak")
	private void refreshArtistes(final String query)
	{

		// The artist spinner is shown only while both headings are visible; once a search has
		// hidden either heading, it stays hidden for this query.
		if (artistTextView.getVisibility() != View.GONE && songsTextView.getVisibility() != View.GONE)
		{
			artistsProgress.setVisibility(View.VISIBLE);
		}

		artistTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					final List<Artist> newArtists;
					newArtists = jsonGetter.quaryArtists(URLEncoder.encode(query, "UTF-8"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (newArtists != null)
							{
								if (newArtists.size() != 0)
								{
									artistTextView.setVisibility(View.VISIBLE);
									// artistList is replaced so that the artist click handler's
									// position lookups match the list now shown.
									artistList = newArtists;
									CustomListAdapter artistAdapter = new CustomListAdapter(SearchActivity.this, artistList, true);
									artistsListView.setAdapter(artistAdapter);
									artistsProgress.setVisibility(View.GONE);
								}
								else
								{
									// As on the songs path, no results leave artistList unchanged
									// behind an empty adapter.
									artistsProgress.setVisibility(View.GONE);
									artistTextView.setVisibility(View.GONE);
									CustomListAdapter artistAdapter = new CustomListAdapter(SearchActivity.this, new ArrayList<Artist>(), true);
									artistsListView.setAdapter(artistAdapter);
								}
							}
							else
							{
								artistsProgress.setVisibility(View.GONE);
								artistTextView.setVisibility(View.GONE);
								CustomListAdapter artistAdapter = new CustomListAdapter(SearchActivity.this, new ArrayList<Artist>(), true);
								artistsListView.setAdapter(artistAdapter);
							}
						}
					});

				}
				catch (Exception e)
				{
					Log.e("Execption", "Wahala with API");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							artistsProgress.setVisibility(View.GONE);
						}
					});
				}
				return null;
			}
		};
		App.runAsyncTask(artistTask);

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// The first callback is ignored, and later picks navigate. Positions 0 and 2 return to
		// HomeActivity with isAlbum false or true, reusing it if it is already in the task and
		// clearing the activities above it. Position 3 opens settings, and 1 has no branch here.
		if(mNaviFirstHit){
			mNaviFirstHit = false;
		}
		else{
			if(position == 0){
				Intent intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("isAlbum", false);
				startActivity(intent);
			}
			else if(position == 2){
				Intent intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("isAlbum", true);
				startActivity(intent);
			}
			else if(position==3)
			{
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);

			}
		}
	}
}
