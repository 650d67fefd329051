/*
 * Lists the user's playlists fetched from the API and lets the user open, create or delete them.
 * Each network action shows a non-cancelable progress dialog, runs its request in an AsyncTask
 * started by App.runAsyncTask, and posts the result back to the UI thread. A successful create or
 * delete then calls refreshPlaylistsFromApi, which replaces both the list and the adapter. Item
 * taps read mainPlaylist when they happen, so they index the list from the latest refresh.
 */
package ng.com.mymusic.android.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Adapters.PlaylistsRecyclerAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.CreatePlaylistDialog;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Fragments.PlaylistTapView;
import ng.com.mymusic.android.Helpers.RecyclerItemListener;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONDeleter;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.R;

public class MyPlaylistActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {


  PlaylistsRecyclerAdapter playlistsRecyclerAdapter;
  RecyclerView recyclerView;
  /**
   * Replaced, not modified, on each successful refresh. The adapter is rebuilt with it at the same
   * time, so recycler positions index this list.
   */
  List<Playlist> mainPlaylist;
  private NavigationDrawerFragment mNavigationDrawerFragment;

  UserLocalStore userLocalStore;

  private DrawerLayout mDrawerLayout;
  /**
   * True until the first drawer callback. That call only clears the flag, and later calls
   * navigate.
   */
  private boolean mNaviFirstHit = true;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
      }
    }
    setContentView(R.layout.activity_my_playlist);

    userLocalStore = new UserLocalStore(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.my_image_view);
    // Shows the logged-in user's picture. Tapping it opens settings.
    draweeView.setImageURI(userLocalStore.getLoggedInUser().getProfilePic());

    draweeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(MyPlaylistActivity.this, SettingsActivity.class));
      }
    });

    ImageButton backBtn = findViewById(R.id.back_btn);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    mNavigationDrawerFragment = (NavigationDrawerFragment)
        getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

    // Set up the drawer.
    mNavigationDrawerFragment.setUp(
        R.id.navigation_drawer,
        (DrawerLayout) findViewById(R.id.drawer_layout));

    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // setTextAlignment exists only from API 17, so older versions skip the end alignment.
      mDrawerLayout.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
    }

    final ImageButton navToggle = (ImageButton) findViewById(R.id.hamburger_menu);
    navToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The drawer sits at the END edge, so one button both opens it and closes it.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
          mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
          mDrawerLayout.openDrawer(GravityCompat.END);
        }
      }
    });

    final Button createPlaylist = (Button) findViewById(R.id.create_playlist_btn);
    createPlaylist.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final CreatePlaylistDialog dialog = new CreatePlaylistDialog(MyPlaylistActivity.this);
        dialog.setOnOkClickAction(new Runnable() {
          @Override
          public void run() {
            // A null name shows one toast, and a name of two characters or fewer shows another.
            // For example, "ab" is rejected and "abc" goes to createPlaylist. The dialog is
            // dismissed in every case.
            String playlistName = dialog.getEditTextContent();
            if (playlistName != null) {
              if (playlistName.length() > 2) {
                createPlaylist(new Playlist(playlistName));
              } else {
                Toast.makeText(MyPlaylistActivity.this, "Sorry, that playlist name is too short", Toast.LENGTH_SHORT).show();
              }
            } else {
              Toast.makeText(MyPlaylistActivity.this, "that doesn't seem right, check the name again", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
          }
        });
        dialog.show();
      }
    });

    recyclerView = findViewById(R.id.my_playlist_recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    mainPlaylist = new ArrayList<>();
    playlistsRecyclerAdapter = new PlaylistsRecyclerAdapter(mainPlaylist, this);
    recyclerView.setAdapter(playlistsRecyclerAdapter);
    recyclerView.addOnItemTouchListener(new RecyclerItemListener(this, recyclerView, new RecyclerItemListener.RecyclerTouchListener() {
      @Override
      public void onClickItem(View v, int position) {
        Intent intent = new Intent(MyPlaylistActivity.this, PlaylistActivity.class);
        // The chosen playlist is sent as Gson JSON under this extra key, so PlaylistActivity has
        // to read the same key and parse the same Playlist shape.
        intent.putExtra("com.ng.mymusic.android.playlist.gson", new Gson().toJson(mainPlaylist.get(position)));
        startActivity(intent);
      }

      // A long press does nothing.
      @Override
      public void onLongClickItem(View v, int position) {

      }

      @Override
      public void onItemMenuClick(View view, final int position) {
        // Opens a tap menu titled with the playlist name. Its runnable reads mainPlaylist at that
        // position only when it runs, so it deletes whichever playlist sits there at that moment.
        new PlaylistTapView(MyPlaylistActivity.this, mainPlaylist.get(position).getPlaylistName(), new Runnable() {
          @Override
          public void run() {
            deletePlaylist(mainPlaylist.get(position));
          }
        }).show();
      }
    }));

    refreshPlaylistsFromApi();

  }

  /**
   * Deletes the playlist in the background behind a blocking progress dialog. On the UI thread,
   * success shows a toast and then refreshes the list, and failure only shows a toast.
   */
  private void deletePlaylist(final Playlist playlist) {

    final MaterialDialog progress = new MaterialDialog.Builder(this).content("Deleting " + playlist.getPlaylistName()).typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();
    progress.show();

    AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {
        JSONDeleter jsonDeleter = new JSONDeleter(MyPlaylistActivity.this);
        // Kept final so that the UI-thread Runnable can capture it.
        final boolean isSuccess = jsonDeleter.deletePlaylist(playlist);
        MyPlaylistActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progress.dismiss();
            if (isSuccess) {
              Toast.makeText(MyPlaylistActivity.this, "Deleted " + playlist.getPlaylistName() + " successfully", Toast.LENGTH_SHORT).show();
              refreshPlaylistsFromApi();
            } else {
              Toast.makeText(MyPlaylistActivity.this, "Could not delete playlist", Toast.LENGTH_SHORT).show();
            }
          }
        });
        return null;
      }
    };
    App.runAsyncTask(deleteTask);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Closes the end drawer if it is open, then also closes the drawer holding the fragment's
    // view. The null check keeps closeDrawer from receiving a null view.
    if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
      mDrawerLayout.closeDrawer(GravityCompat.END);
    }

    if (mNavigationDrawerFragment.getView() != null) {
      mDrawerLayout.closeDrawer(mNavigationDrawerFragment.getView());
    }
  }

  /**
   * Adds the playlist through JSONPoster behind a blocking progress dialog. Success has no toast
   * of its own, and the refresh that follows shows the new list.
   */
  private void createPlaylist(final Playlist playlist) {

    final MaterialDialog progress = new MaterialDialog.Builder(this).content("Creating " + playlist.getPlaylistName()).typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();
    progress.show();

    Toast.makeText(this, "Starting Creation", Toast.LENGTH_SHORT).show();
    AsyncTask<Void, Void, Void> createTask = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {
        JSONPoster jsonPoster = new JSONPoster(MyPlaylistActivity.this);
        // One attempt is made with no retry. false leads to the failure toast.
        final boolean firstTry = jsonPoster.addPlaylist(playlist);
        MyPlaylistActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progress.dismiss();
            if (firstTry) {
              // Created playlist successfully, refresh Playlists
              refreshPlaylistsFromApi();
            } else {
              Toast.makeText(MyPlaylistActivity.this, "Could not create playlist", Toast.LENGTH_SHORT).show();
            }
          }
        });
        return null;
      }
    };
    App.runAsyncTask(createTask);
  }

  /**
   * Fetches the user's playlists in the background and swaps them into the recycler on the UI
   * thread.
   */
  private void refreshPlaylistsFromApi() {
    final MaterialDialog progress = new MaterialDialog.Builder(this).content("Refreshing Playlists").typeface(ApiData.lightFont, ApiData.regularFont).cancelable(false).progress(true, 0).build();

    // If showing the dialog throws, it is dismissed and the fetch still runs.
    try {
      progress.show();
    } catch (Exception e) {
      progress.dismiss();
    }

    AsyncTask<Void, Void, Void> refreshTask = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        JSONGetter jsonGetter = new JSONGetter(MyPlaylistActivity.this);
        final List<Playlist> playlists = jsonGetter.getUserPlayLists();
        MyPlaylistActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progress.dismiss();
            // A null result changes nothing and shows no message. An empty result shows a toast
            // and an empty list.
            if (playlists != null) {
              if (playlists.size() == 0) {
                Toast.makeText(MyPlaylistActivity.this, "Playlist is empty", Toast.LENGTH_SHORT).show();
              }
              mainPlaylist = playlists;
              // A new adapter is built instead of updating the old one, because mainPlaylist now
              // refers to a different list object.
              playlistsRecyclerAdapter = new PlaylistsRecyclerAdapter(mainPlaylist, MyPlaylistActivity.this);
              recyclerView.setAdapter(playlistsRecyclerAdapter);
            }
          }
        });
        return null;
      }
    };
    App.runAsyncTask(refreshTask);
  }

  @Override
  public void onNavigationDrawerItemSelected(int id) {
    if (mNaviFirstHit)
      mNaviFirstHit = false;
    else {
      // Ids 0 and 2 both open HomeActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing
      // instance and clears the activities above it. Only isAlbum differs: false for 0, true for
      // 2. Id 1 opens search with no flags, 3 opens settings, and any other id does nothing.
      switch (id) {
        case 0:
          Intent homeIntent = new Intent(this, HomeActivity.class);
          homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          homeIntent.putExtra("isAlbum", false);
          startActivity(homeIntent);
          break;
        case 1:
          Intent search = new Intent(this, SearchActivity.class);
          startActivity(search);
          break;
        case 2:
          Intent homeActivity = new Intent(this, HomeActivity.class);
          homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          homeActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          homeActivity.putExtra("isAlbum", true);
          startActivity(homeActivity);
          break;
        case 3:
          startActivity(new Intent(this, SettingsActivity.class));
          break;

      }
    }
  }
}
