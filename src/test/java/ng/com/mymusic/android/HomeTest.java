/*
 * Robolectric tests for the home screen's tabs, its album list, the song menu, drawer navigation
 * from every screen, offline behavior and the subscription indicator. The tests sign in through
 * Host and launch screens, then read the fragments and lists inside the ViewPager by tab position.
 * network() switches the device network off by clearing the active NetworkInfo, and it routes
 * every HTTP request through a closed loopback port, so both the connectivity check and real
 * requests fail. tearDown restores the JVM-wide proxy selector that network() replaces. The drawer
 * is driven through the hamburger button and 60 drawn frames, so its open and close animations
 * complete.
 */
package ng.com.mymusic.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.AddToPlaylistActivity;
import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Activities.ArtistActivity;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.MyPlaylistActivity;
import ng.com.mymusic.android.Activities.PlaylistActivity;
import ng.com.mymusic.android.Activities.SearchActivity;
import ng.com.mymusic.android.Activities.SettingsActivity;
import ng.com.mymusic.android.Activities.SplashActivity;
import ng.com.mymusic.android.Activities.SubscriptionActivity;
import ng.com.mymusic.android.Fragments.AlbumsFragment;
import ng.com.mymusic.android.Fragments.TabFragment;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Networking.JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 home tabs, J5 albums, J6 the song menu, J7 navigation, J22 offline lists, Home's subscription indicator. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The JVM-wide default selector, saved when the test instance is built and put back after each
     * test, because network() replaces it for the whole process.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();
    private ApiServer server;
    /**
     * The device's active NetworkInfo, remembered on the first network() call, so that turning the
     * network back on restores the same object.
     */
    private NetworkInfo online;
    /**
     * Port of a loopback socket that has been closed, or 0 for no proxy; static and volatile
     * because the selector reads it on whatever thread makes a request.
     */
    private static volatile int closed;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
    }

    @Test
    public void homeTabsListTheirSongsAndLoadMoreAtTheEnd() throws Exception {
        Host.signIn("g-tabs", "Tia Tabs");
        HomeActivity home = Host.launch(HomeActivity.class, null);
        // Four tabs are expected for the signed-in user, in this order.
        assertEquals("[TOP 50, Latest, Hot Right Now, Chill]", titles(home));
        RecyclerView top = rows(home, 0), latest = rows(home, 1);
        // Both tabs loaded side by side show their own songs.
        assertEquals("Morning Road", title(top, 1));
        assertEquals("Morning Road", title(latest, 1));
        // The two tabs start with different row counts, 22 and 21.
        assertEquals(22, top.getAdapter().getItemCount());
        assertEquals(21, latest.getAdapter().getItemCount());

        // A finger dragged to the end, and moving on there while the next page loads, asks for
        // that page once.
        latest.scrollBy(0, 100000);
        latest.scrollBy(0, -1);
        latest.scrollBy(0, 1);
        Host.settle();
        // The count rises from 21 to 22 and no further, so the next page was added once only.
        assertEquals(22, latest.getAdapter().getItemCount());

        // As the service does when a song starts: it lights the song's row, then tells the tab.
        List<Song> songs = new JSONParser(home).parseTop50();
        // songsAdapter is static on TabFragment; the row is lit first and the tab is told second,
        // in the order the service uses.
        TabFragment.songsAdapter.setSongPlaying(top, 1);
        ((TabFragment) page(home, 0)).onSongPlaying(songs.get(0));
        // The row at position 1 shows its tint once both steps are done.
        assertEquals(View.VISIBLE, top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tint_view).getVisibility());
    }

    @Test
    public void drawerAlbumsFromAnotherScreenListsAlbumsAndOpensOne() {
        Host.signIn("g-albums", "Al Bums");
        SettingsActivity settings = Host.launch(SettingsActivity.class, null);
        // Drawer item 2 picked from another screen opens Home in its albums mode, with one tab.
        drawer(settings, 2);
        HomeActivity home = (HomeActivity) Host.next(settings);
        assertEquals("[Latest Albums]", titles(home));
        assertTrue(page(home, 0) instanceof AlbumsFragment);
        RecyclerView albums = rows(home, 0);
        // Seven albums come in the first page.
        assertEquals(7, albums.getAdapter().getItemCount());

        // The page after the last is empty: the list stays and its spinner stops.
        albums.scrollToPosition(6);
        Host.settle();
        assertEquals(7, albums.getAdapter().getItemCount());
        // The load-more spinner sits two parents above the list, so it is found from the list's
        // grandparent.
        assertEquals(View.GONE, ((View) albums.getParent().getParent()).findViewById(R.id.load_more_layout).getVisibility());

        // The last album row opens AlbumActivity with its id, name and artist name as extras.
        Host.tap(home, albums.findViewHolderForAdapterPosition(6).itemView);
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("31", album.getStringExtra("albumID"));
        assertEquals("Strings Attached", album.getStringExtra("albumName"));
        assertEquals("Lagos Strings", album.getStringExtra("artisteName"));
    }

    @Test
    public void songMenuOpensPlaylistAlbumAndArtistAndCloses() {
        Host.signIn("g-menu", "Mo Menu");
        HomeActivity home = Host.launch(HomeActivity.class, null);
        View menu = home.findViewById(R.id.tap_menu_layout);
        // Opening the menu for the first song shows the menu layout filled with that song's
        // artist.
        Host.tap(home, rows(home, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_more));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Ada Bello", ((TextView) home.findViewById(R.id.artiste_text)).getText().toString());

        home.findViewById(R.id.add_to_playlist_btn).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddToPlaylistActivity.class.getName(), add.getComponent().getClassName());
        // The song is passed to the playlist screen as JSON under this extra key, and reading it
        // back gives id 1101.
        assertEquals("1101", new Gson().fromJson(add.getStringExtra("com.ng.mymusic.android.song.gson"), Song.class).getID());
        home.findViewById(R.id.go_to_albums_btn).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals("11", album.getStringExtra("albumID"));
        assertEquals("First Light", album.getStringExtra("albumName"));
        home.findViewById(R.id.go_to_artiste_btn).performClick();
        Intent artist = shadowOf(home).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("1", artist.getStringExtra("id"));

        home.findViewById(R.id.cancel_button).performClick();
        // 300 ms of looper time lets the menu's hide animation end before its visibility is read.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, menu.getVisibility());
        Host.tap(home, rows(home, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_more));
        // The first back press only closes the open menu and keeps Home; the second back press
        // finishes it.
        home.onBackPressed();
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyDrawerScreenReachesHomeSearchAlbumsAndSettings() {
        Host.signIn("g-nav", "Nia Nav");
        // The splash screen is passed first, as the app starts.
        Host.next(Host.launch(SplashActivity.class, null));
        Intent album = new Intent().putExtra("albumID", "11").putExtra("albumName", "First Light");
        Intent artist = new Intent().putExtra("id", "1").putExtra("name", "Ada Bello");
        Intent playlist = new Intent().putExtra("com.ng.mymusic.android.playlist.gson", new Gson().toJson(new Playlist("7", "Hot Right Now")));
        Class<?>[] types = {AlbumActivity.class, ArtistActivity.class, MyPlaylistActivity.class, PlaylistActivity.class,
                SearchActivity.class, SettingsActivity.class, SubscriptionActivity.class};
        // A null entry means the screen is launched with no intent; the others get their target
        // class set just before launch.
        Intent[] intents = {album, artist, null, playlist, null, null, null};
        for (int i = 0; i < types.length; i++) {
            Activity screen = Host.launch(types[i].asSubclass(Activity.class), intents[i] == null ? null
                    : intents[i].setClass(RuntimeEnvironment.getApplication(), types[i]));
            String name = types[i].getSimpleName();
            // Drawer items 0 to 3 open Home, Search, Home in albums mode and Settings; a screen's
            // own item starts nothing, so null is expected there.
            assertEquals(name, "HomeActivity false", opened(screen, 0));
            assertEquals(name, types[i] == SearchActivity.class ? null : "SearchActivity", opened(screen, 1));
            assertEquals(name, "HomeActivity true", opened(screen, 2));
            assertEquals(name, types[i] == SettingsActivity.class ? null : "SettingsActivity", opened(screen, 3));
            View picture = screen.findViewById(R.id.my_image_view);
            // Not every screen has the profile picture; where it exists, a click on it opens
            // Settings.
            if (picture != null) {
                picture.performClick();
                assertEquals(name, SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
            // One back press must finish each screen, since no menu is open at that point.
            screen.onBackPressed();
            assertTrue(name, screen.isFinishing());
        }

        HomeActivity home = Host.launch(HomeActivity.class, null);
        // Home is checked last, only for items 1 and 3, the two that open other screens from Home.
        assertEquals("SearchActivity", opened(home, 1));
        assertEquals("SettingsActivity", opened(home, 3));
        home.findViewById(R.id.my_image_view).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineHomeShowsRetryThenTheListsFetchedBeforeFromTheFiles() throws Exception {
        Host.signIn("g-offline", "Olu Offline");
        network(false);
        HomeActivity first = Host.launch(HomeActivity.class, null);
        // With no network, Home shows the retry text and no tabs at all.
        assertEquals(View.VISIBLE, first.findViewById(R.id.refresh_text).getVisibility());
        assertEquals("[]", titles(first));

        network(true);
        // After the network returns, the retry click loads the tabs and hides the retry text.
        first.findViewById(R.id.refresh_text).performClick();
        Host.settle();
        assertEquals(View.GONE, first.findViewById(R.id.refresh_text).getVisibility());
        assertEquals("[TOP 50, Latest, Hot Right Now, Chill]", titles(first));

        network(false);
        // A second Home opened offline still shows the four tabs and the rows that were fetched
        // while online.
        HomeActivity home = Host.launch(HomeActivity.class, null);
        assertEquals("[TOP 50, Latest, Hot Right Now, Chill]", titles(home));
        assertEquals("Morning Road", title(rows(home, 0), 1));
        assertEquals(21, rows(home, 1).getAdapter().getItemCount());
    }

    /** Offline every page came from the cache, which held the last page fetched: rows repeated. */
    @Test
    public void offlineListsShowTheirFirstPageOnceAndNoMore() throws Exception {
        Host.signIn("g-pages", "Pia Pages");
        HomeActivity first = Host.launch(HomeActivity.class, null);
        RecyclerView latest = rows(first, 1);
        // Scrolling near the end of the latest list loads its second page, taking it from 21 to 22
        // rows.
        latest.scrollToPosition(20);
        Host.settle();
        assertEquals(22, latest.getAdapter().getItemCount());
        // Tab 3 has to be made current before its list exists to read: 5 rows.
        assertEquals(5, rows(show(first, 3), 3).getAdapter().getItemCount());
        Intent albums = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isAlbum", true);
        assertEquals(7, rows(Host.launch(HomeActivity.class, albums), 0).getAdapter().getItemCount());

        network(false);
        HomeActivity home = Host.launch(HomeActivity.class, null);
        // Offline the lists stay at 21, 5 and 7 rows after two scrolls to the end each.
        assertEquals(21, atTheEnd(rows(home, 1)));
        assertEquals(5, atTheEnd(rows(show(home, 3), 3)));
        assertEquals(7, atTheEnd(rows(Host.launch(HomeActivity.class, albums), 0)));
    }

    @Test
    public void subscriptionIndicatorFollowsTheFetchedUser() {
        User user = Host.signIn("g-paid", "Pat Paid");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Host.settle();
        View indicator = controller.get().findViewById(R.id.sub_free_indicator);
        // A user signed in with no subscription sees the free indicator.
        assertEquals(View.VISIBLE, indicator.getVisibility());

        Host.subscribe(user.getId());
        // Pausing and resuming makes Home fetch the user again, and the indicator then follows the
        // new subscription.
        controller.pause().resume();
        Host.settle();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    /** Home opens with no user stored, and shows no free indicator. */
    @Test
    public void homeOpensWithNoUserStored() {
        // No sign-in happens in this test, so Home starts with no stored user.
        HomeActivity home = Host.launch(HomeActivity.class, null);
        assertEquals(View.GONE, home.findViewById(R.id.sub_free_indicator).getVisibility());
    }

    /** Home, left, releases its binding to the player service. */
    @Test
    public void homeLeftUnbindsThePlayer() {
        Host.signIn("g-gone", "Gus Gone");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Host.settle();
        // One binding while Home is alive; after back and a full pause, stop and destroy, none are
        // left.
        assertEquals(1, Host.bound(HomeActivity.class));
        home.get().onBackPressed();
        home.pause().stop().destroy();
        assertEquals(0, Host.bound(HomeActivity.class));
    }

    /** The network as the host has it: when down, no active network and every connection refused. */
    private void network(boolean up) throws IOException {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call stores the active network, so a later call to turn the network on
        // restores the original object.
        if (online == null) {
            online = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(up ? online : null);
        // Reset on every call, so turning the network on always removes the proxy.
        closed = 0;
        if (!up) {
            // Binding port 0 gets a free loopback port, and try-with-resources closes the socket
            // at once, so nothing is listening there and connections to it are refused.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = socket.getLocalPort();
            }
        }
        // Read on each request, as the app's clients keep the selector they were built with.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // While down, every URI gets an HTTP proxy at the closed port, for example port
                // 54321; when closed is 0, every URI is sent with NO_PROXY.
                return Collections.singletonList(closed == 0 ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            // Failed connections are ignored, so the selector keeps returning the same proxy on
            // every retry.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Home with the tab at the position chosen. */
    private static HomeActivity show(HomeActivity home, int position) {
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(position);
        // The settle lets the newly current page create its view and load before it is read.
        Host.settle();
        return home;
    }

    /** The rows after scrolling to the end of the list twice. */
    private static int atTheEnd(RecyclerView rows) {
        // The first round may load another page and grow the list; the second scrolls to the new
        // end, so a list that stopped growing gives the same count both times.
        for (int i = 0; i < 2; i++) {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            Host.settle();
        }
        return rows.getAdapter().getItemCount();
    }

    private static String titles(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        // Gives "[]" when there are no tabs and "[a, b]" otherwise, so a whole tab bar is compared
        // in one string.
        return "[" + out + "]";
    }

    private static Fragment page(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.container);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static RecyclerView rows(HomeActivity home, int position) {
        // Every page's list uses the same id, so the search starts from that page's view and not
        // from the activity.
        return page(home, position).getView().findViewById(R.id.songs_recycler);
    }

    private static String title(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.song_title)).getText().toString();
    }

    private static void drawer(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.drawer_list);
        // Clicks with no view, using the position as both the position and the id.
        list.performItemClick(null, position, position);
    }

    /** A second of the screen's frames, drawn as the system draws them, so its animations run. */
    private static void frames(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the whole window is drawn into it on each
        // frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each, 960 ms in all, enough for the drawer's animation to run.
        for (int i = 0; i < 60; i++) {
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** The screen the drawer item opens ("HomeActivity true" for Home with isAlbum), or null;
     * the drawer, opened with the hamburger, is closed after the pick. */
    private static String opened(Activity screen, int position) {
        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        screen.findViewById(R.id.hamburger_menu).performClick();
        frames(screen);
        // The drawer opens from the END edge; it must be open before an item is picked, and closed
        // after the pick.
        assertTrue(layout.isDrawerOpen(GravityCompat.END));
        drawer(screen, position);
        frames(screen);
        assertFalse(screen.getClass().getSimpleName(), layout.isDrawerOpen(GravityCompat.END));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Strips everything up to the last dot, so
        // "ng.com.mymusic.android.Activities.SearchActivity" becomes "SearchActivity".
        String name = intent.getComponent().getClassName().replaceAll(".*\\.", "");
        // When the isAlbum extra is present its value is added, for example "HomeActivity true"
        // for the albums item.
        return intent.hasExtra("isAlbum") ? name + " " + intent.getBooleanExtra("isAlbum", false) : name;
    }

}
