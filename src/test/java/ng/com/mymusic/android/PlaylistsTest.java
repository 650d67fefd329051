/*
 * Robolectric tests that drive the search, my-playlists and add-to-playlist screens through their
 * views, then check the intents started, the dialogs shown and the playlists the ApiServer holds.
 * Each test signs in through Host and opens a screen. The helpers type, create and delete each
 * perform one UI action and then call Host.settle, and only after that do the assertions read
 * results. The helpers title and found read a row's first non-empty text. The helpers shown and
 * collect gather the on-screen views with a given id.
 */
package ng.com.mymusic.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.AddToPlaylistActivity;
import ng.com.mymusic.android.Activities.ArtistActivity;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.MyPlaylistActivity;
import ng.com.mymusic.android.Activities.PlayerActivity;
import ng.com.mymusic.android.Activities.PlaylistActivity;
import ng.com.mymusic.android.Activities.SearchActivity;
import ng.com.mymusic.android.Fragments.NotificationDialog;
import ng.com.mymusic.android.Models.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 search, J16 my playlists, J17 adding a song to a playlist. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * Assigned before each test; the playlist tests read a user's stored playlists back from it to
     * check what the screens sent.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void searchListsSongsAndArtistsAndPlaysForSubscriber() {
        // This first sign-in supplies the user id for the subscription; the sign-in after it is
        // the one the screens start from.
        User user = Host.signIn("g-search", "Sam Search");
        Host.subscribe(user.getId());
        Host.signIn("g-search", "Sam Search");
        HomeActivity home = Host.launch(HomeActivity.class, null);
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        SearchActivity search = (SearchActivity) Host.next(home);
        ListView songs = search.findViewById(R.id.songs_listview);
        ListView artists = search.findViewById(R.id.artist_listview);

        // One query fills both lists: the test expects four songs and an artist row at position 0.
        type(search, "da");
        assertEquals("Market Day", title(songs, 0));
        assertEquals(4, songs.getAdapter().getCount());
        assertEquals("Ada Bello", title(artists, 0));

        songs.performItemClick(songs.getChildAt(0), 0, 0);
        // getNextStartedActivity consumes the intent it returns, so the later call sees only the
        // artist screen's intent.
        assertEquals(PlayerActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        artists.performItemClick(artists.getChildAt(0), 0, 0);
        Intent artist = shadowOf(search).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("1", artist.getStringExtra("id"));
    }

    @Test
    public void searchSendsTheTextEncodedAndAFreeUserGetsTheNotice() {
        Host.signIn("g-free", "Fay Free");
        SearchActivity search = Host.launch(SearchActivity.class, null);
        ListView songs = search.findViewById(R.id.songs_listview);

        // The query holds a '#', which the test expects to be sent encoded and to match no songs;
        // "Night" alone must give at least one row to tap.
        type(search, "Night #1");
        assertEquals(0, songs.getAdapter().getCount());
        type(search, "Night");
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        // For a free user the tap shows the notice dialog, and the null intent proves the player
        // was not started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationDialog);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    /** The search screen, left, releases its binding to the player service. */
    @Test
    public void searchLeftUnbindsThePlayer() {
        Host.signIn("g-gone", "Gus Gone");
        // Built with a controller rather than Host.launch so the test can drive pause, stop and
        // destroy itself.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        Host.settle();
        // One binding is expected while the screen is resumed; after back and destroy the count
        // must drop to zero.
        assertEquals(1, Host.bound(SearchActivity.class));
        search.get().findViewById(R.id.back_btn).performClick();
        search.pause().stop().destroy();
        assertEquals(0, Host.bound(SearchActivity.class));
    }

    @Test
    public void myPlaylistsCreateOpenAndDelete() {
        User user = Host.signIn("g-lists", "Lou Lists");
        MyPlaylistActivity screen = Host.launch(MyPlaylistActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.my_playlist_recycler);

        // A two-letter name is refused with a toast, so the server gets nothing until the
        // nine-letter name is sent.
        create(screen, "ab");
        assertEquals("Sorry, that playlist name is too short", ShadowToast.getTextOfLatestToast());
        create(screen, "Road Trip");
        assertEquals("Road Trip", server.playlists(user.getId()).get(0).name);
        assertEquals("Road Trip", ((TextView) list.getChildAt(0).findViewById(R.id.song_title)).getText().toString());

        // Tapping the first row's title opens that playlist's own screen.
        Host.tap(screen, list.getChildAt(0).findViewById(R.id.song_title));
        assertEquals(PlaylistActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Deleting must clear both the server's list and the adapter, so both counts are checked.
        delete(screen, list);
        assertEquals(0, server.playlists(user.getId()).size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void songMenuAddsTheSongToAPlaylist() {
        User user = Host.signIn("g-add", "Ann Adder");
        HomeActivity home = Host.launch(HomeActivity.class, null);
        // Several views may share the more-button id, so only the on-screen ones are taken and the
        // first is tapped.
        Host.tap(home, shown(home, R.id.btn_more).get(0));
        Host.tap(home, home.findViewById(R.id.add_to_playlist_btn));
        AddToPlaylistActivity screen = (AddToPlaylistActivity) Host.next(home);
        RecyclerView list = screen.findViewById(R.id.add_to_playlist_recycler);

        // Creating and deleting a spare list tests delete on this screen and leaves the list
        // empty, so "Mix" becomes row 0.
        create(screen, "Spare");
        delete(screen, list);
        assertEquals(0, list.getAdapter().getItemCount());
        create(screen, "Mix");
        Host.tap(screen, list.getChildAt(0).findViewById(R.id.song_title));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add 'Morning Road' by Ada Bello to Mix?", ask.getContentView().getText().toString());
        // Confirming adds the song from the menu to "Mix", closes the screen, and stores one row
        // whose second column is "1101".
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle();

        assertTrue(screen.isFinishing());
        List<ApiServer.Playlist> lists = server.playlists(user.getId());
        assertEquals("Mix", lists.get(0).name);
        assertEquals(1, lists.get(0).rows.size());
        assertEquals("1101", lists.get(0).rows.get(0)[1]);
    }

    /**
     * Passing false to setQuery means no submit is sent, so results must come from the text change
     * alone; settle lets them load.
     */
    private static void type(SearchActivity search, String text) {
        ((SearchView) search.findViewById(R.id.searchview)).setQuery(text, false);
        Host.settle();
    }

    /** The first text the row shows. */
    private static String title(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so nothing depends on the list
        // having laid out its children.
        return found(list.getAdapter().getView(position, null, list));
    }

    /**
     * The search is depth-first in child order, and the first non-empty text wins. A TextView
     * passed in directly returns its text even when empty. A view with no TextView gives null.
     */
    private static String found(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String text = found(((ViewGroup) row).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Opens the create dialog, types the name and presses OK. */
    private static void create(Activity screen, String name) {
        screen.findViewById(R.id.create_playlist_btn).performClick();
        // Clicking the create button has just opened this dialog, so the latest dialog is the
        // create form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_playlist_edittext)).setText(name);
        dialog.findViewById(R.id.dialogButtonOk).performClick();
        Host.settle();
    }

    /** Deletes the first playlist through its row menu, confirming with YES. */
    private static void delete(Activity screen, RecyclerView list) {
        // Each step reads the newest dialog: first the row menu, then the yes/no confirm that its
        // delete button opens.
        Host.tap(screen, list.getChildAt(0).findViewById(R.id.btn_more));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle();
    }

    /** The views with the id that are on screen. */
    private static List<View> shown(Activity screen, int id) {
        List<View> out = new ArrayList<>();
        // Starting from the decor view covers every view in the window, including views that sit
        // outside the content layout.
        collect(screen.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View view, int id, List<View> out) {
        // getGlobalVisibleRect returns false for views that are not visible on screen. The
        // recursion still enters a matching view's children.
        if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
