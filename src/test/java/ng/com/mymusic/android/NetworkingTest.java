package ng.com.mymusic.android;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Fragments.TabFragment;
import ng.com.mymusic.android.Fragments.UpdateDialog;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Networking.JSONDeleter;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.Networking.JSONParser;
import ng.com.mymusic.android.Networking.JSONPoster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The networking classes against the running API replacement, for a signed-in user: the rules the
 * jobs rest on (login, the app's header, paging, playlist rows).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {
    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = Host.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Login creates the user, a second login finds the same one, and GET /users/{id} answers it. */
    @Test
    public void loginCreatesThenFindsTheUser() {
        User first = Host.signIn("g-net-1", "Ada Obi");
        User again = Host.signIn("g-net-1", "Ada Obi");
        assertEquals(first.getId(), again.getId());
        assertEquals("Ada Obi", server.user(first.getId()).name);
        User fetched = new JSONGetter(activity).updateUser();
        assertEquals(first.getId(), fetched.getId());
        assertEquals("Free", fetched.getSubscription().getType().getName());
        assertFalse(fetched.getSubscription().isActive());
    }

    /** A server that refuses the app's header answers 403, and Home shows UpdateDialog. */
    @Test
    public void refusedAppHeaderShowsUpdateDialog() {
        Host.signIn("g-net-2", "Ada Obi");
        server.headerValue = "mymusic-android-next";
        try {
            Host.launch(HomeActivity.class, null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpdateDialog);
            assertTrue(dialog.isShowing());
        } finally {
            server.headerValue = ApiServer.HEADER_VALUE;
        }
    }

    /** With no user signed in nothing is asked, and the version check fails as it declares. */
    @Test(expected = JSONException.class)
    public void versionCheckWithNoAnswerThrowsJSONException() throws Exception {
        new JSONGetter(activity).checkIfAppVersionValid();
    }

    /** Latest pages hold 20, then the 1 left, then [] ends the list: Home's Latest tab stops growing. */
    @Test
    public void pagingEndsWithAnEmptyPage() throws Exception {
        Host.signIn("g-net-3", "Ada Obi");
        JSONParser parser = new JSONParser(activity);
        assertEquals(20, parser.parseLatestTabsJson().size());
        assertEquals(1, parser.parseLatestTabsJson().size());
        assertFalse(parser.isListEnd());
        assertNull(parser.parseLatestTabsJson());
        assertTrue(parser.isListEnd());

        HomeActivity home = Host.launch(HomeActivity.class, null);
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment && f.getArguments().getInt("section_number") == 1) {
                list = f.getView().findViewById(R.id.songs_recycler);
            }
        }
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.settle();
        }
        assertEquals(1 + 21, list.getAdapter().getItemCount());
    }

    /** Playlist rows carry their list_id to the Song, and removing the song names that row. */
    @Test
    public void playlistRowsCarryTheirListId() throws Exception {
        User user = Host.signIn("g-net-4", "Ada Obi");
        JSONPoster poster = new JSONPoster(activity);
        assertTrue(poster.addPlaylist(new Playlist("Road")));
        ApiServer.Playlist playlist = server.playlists(user.getId()).get(0);
        Song track = new Song("Ije", "Ada");
        track.setID("1101");
        assertTrue(poster.addSongToPlaylist(track, playlist.id));

        List<Song> songs = new JSONGetter(activity).getPlaylistTracks(playlist.id);
        assertEquals("1101", songs.get(0).getID());
        assertEquals(playlist.rows.get(0)[0], songs.get(0).getListId());
        assertTrue(new JSONDeleter(activity).removeSong(songs.get(0)));
        assertTrue(playlist.rows.isEmpty());
    }
}
