/*
 * Robolectric tests that drive the album, artist and playlist screens against the test API server,
 * through the same taps a user makes. Host signs users in, launches screens and hands back the
 * next started activity, and each tap is followed by half a second of main-looper time and a
 * settle. The tests check titles, the playback bar, the playing row, the offline switch with its
 * progress bar, and bindings to the player service. The last test calls MusicService directly to
 * see when a song list counts as fully cached.
 */
package ng.com.mymusic.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Activities.ArtistActivity;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.MyPlaylistActivity;
import ng.com.mymusic.android.Activities.PlaylistActivity;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.Services.MusicService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 album screen, J13 artist screen, J14 playlist screen, with the offline switch. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Taken from Host before each test; the tests read the playlists it stores and build media
     * URLs from its root.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void albumFromTheSongMenuPlaysAndKeepsItsOfflineState() {
        // The user is subscribed before Home opens, so the user the app stores already carries the
        // subscription.
        subscriber("g-album");
        HomeActivity home = home();
        // shown is used instead of findViewById because each song row has its own btn_more, and
        // only one that is really on screen can be tapped.
        tap(home, shown(home, R.id.btn_more));
        tap(home, home.findViewById(R.id.go_to_albums_btn));
        // Host.next gives the activity that the home screen's tap started.
        AlbumActivity album = (AlbumActivity) Host.next(home);
        assertEquals("First Light", text(album, R.id.song_title));
        assertEquals("by Ada Bello", text(album, R.id.song_artist));
        assertEquals("Sunrise Records", text(album, R.id.album_release_label));
        RecyclerView tracks = album.findViewById(R.id.songs_recycler);
        assertEquals(4, tracks.getAdapter().getItemCount());

        // Tapping the second track puts its title on this screen's own playback bar.
        tap(album, tracks.getChildAt(1));
        assertEquals("Blue Harmattan", text(album.findViewById(R.id.album_playback_controls), R.id.title));
        // A song played again stays shown as playing.
        tap(album, tracks.getChildAt(0));
        // The second tap on the same row is the replay being checked: its playing indicator must
        // stay visible.
        tap(album, tracks.getChildAt(0));
        assertEquals(View.VISIBLE, tracks.getChildAt(0).findViewById(R.id.playing_indicator).getVisibility());

        // Another album's screen opened and left: the download progress still reaches this one.
        Intent other = new Intent(album, AlbumActivity.class).putExtra("albumID", "12").putExtra("albumName", "City Lights");
        // The other album screen is launched and finished at once, before the offline switch is
        // turned on here.
        Host.launch(AlbumActivity.class, other).finish();
        ProgressBar bar = offline(album);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());

        // A new screen built from the same intent has to read the offline state stored earlier, so
        // its switch starts checked.
        AlbumActivity again = Host.launch(AlbumActivity.class, album.getIntent());
        assertTrue(((SwitchCompat) again.findViewById(R.id.download_switch)).isChecked());
    }

    @Test
    public void artistShowsBothTabsPlaysAndOpensAnAlbum() {
        Host.signIn("g-artist", "Art Ist");
        HomeActivity home = home();
        tap(home, shown(home, R.id.btn_more));
        tap(home, home.findViewById(R.id.go_to_artiste_btn));
        ArtistActivity artist = (ArtistActivity) Host.next(home);
        assertEquals("Ada Bello", text(artist, R.id.artist_name));
        // musicBound is a static flag on ArtistActivity, read here after the screen has bound to
        // the player.
        assertTrue(ArtistActivity.musicBound);

        ViewPager pager = artist.findViewById(R.id.container);
        // Both pages use the id songs_recycler, so each list is found inside its own page: child 0
        // holds songs and child 1 holds albums.
        RecyclerView songs = pager.getChildAt(0).findViewById(R.id.songs_recycler);
        RecyclerView albums = pager.getChildAt(1).findViewById(R.id.songs_recycler);
        assertEquals(8, songs.getAdapter().getItemCount());
        assertEquals("2018", text(songs.getChildAt(0), R.id.song_year));
        tap(artist, songs.getChildAt(0));
        assertEquals("Morning Road", text(artist.findViewById(R.id.artist_playback_controls), R.id.title));
        tap(artist, songs.getChildAt(0)); // again: still shown as playing
        // The accent color on the title is how this row shows that it is playing.
        assertEquals(artist.getResources().getColor(R.color.colorAccent),
                ((TextView) songs.getChildAt(0).findViewById(R.id.song_title)).getCurrentTextColor());

        // Jumping to the albums page without animation, then settling, lets that list lay out its
        // two rows before they are counted.
        pager.setCurrentItem(1, false);
        Host.settle();
        assertEquals(2, albums.getChildCount());
        tap(artist, albums.getChildAt(0));
        // The shadow records the intent instead of opening the screen, so the class and extras can
        // be checked.
        Intent open = shadowOf(artist).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("First Light", open.getStringExtra("albumName"));
    }

    @Test
    public void playlistPlaysRemovesAndDownloadsWithProgress() {
        User user = subscriber("g-playlist");
        // The playlist and its songs are added through the app's own poster, so the server stores
        // them as the app would.
        JSONPoster poster = new JSONPoster(RuntimeEnvironment.getApplication());
        poster.addPlaylist(new Playlist("Road Trip"));
        // This is the user's only playlist, the one just added, and its server id is where the
        // songs go.
        ApiServer.Playlist list = server.playlists(user.getId()).get(0);
        for (String id : new String[]{"1101", "1202", "1203"}) {
            Song song = new Song();
            song.setID(id);
            poster.addSongToPlaylist(song, list.id);
        }
        home();
        MyPlaylistActivity mine = Host.launch(MyPlaylistActivity.class, null);
        // Opens the first playlist title shown on the list screen.
        tap(mine, shown(mine, R.id.song_title));
        PlaylistActivity screen = (PlaylistActivity) Host.next(mine);
        RecyclerView tracks = screen.findViewById(R.id.playlist_recycler);
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertEquals("Morning Road", text(tracks.getChildAt(0), R.id.song_title));

        tap(screen, tracks.getChildAt(2));
        assertEquals("Neon Rain", text(screen.findViewById(R.id.playlist_playback_controls), R.id.title));

        // Each menu action below starts from a fresh tap on the second row's more button, because
        // picking an action closes the menu.
        tap(screen, tracks.getChildAt(1).findViewById(R.id.btn_more));
        tap(screen, screen.findViewById(R.id.go_to_albums_btn));
        Activity album = Host.next(screen);
        assertEquals("City Lights", album.getIntent().getStringExtra("albumName"));
        // Finishing the album screen brings the playlist screen back before the next menu tap.
        album.finish();
        tap(screen, tracks.getChildAt(1).findViewById(R.id.btn_more));
        tap(screen, screen.findViewById(R.id.go_to_artiste_btn));
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
        tap(screen, tracks.getChildAt(1).findViewById(R.id.btn_more));
        // After the positive button of the confirm dialog and a settle, both the server's rows and
        // the adapter drop from three to two.
        tap(screen, screen.findViewById(R.id.remove_from_playlist_btn));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle();
        assertEquals(2, list.rows.size());
        assertEquals(2, tracks.getAdapter().getItemCount());

        ProgressBar bar = offline(screen);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        PlaylistActivity again = Host.launch(PlaylistActivity.class, screen.getIntent());
        assertTrue(((SwitchCompat) again.findViewById(R.id.download_switch)).isChecked());
    }

    /** Two album screens and a playlist screen, left, release their bindings to the player service. */
    @Test
    public void albumAndPlaylistLeftUnbindThePlayer() {
        Host.signIn("g-leave", "Lee Leave");
        Application app = RuntimeEnvironment.getApplication();
        home();
        List<ActivityController<?>> screens = new ArrayList<>();
        // Both album screens and the playlist screen are built straight from controllers and fully
        // set up.
        for (String id : new String[]{"11", "12"}) {
            screens.add(Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)
                    .putExtra("albumID", id).putExtra("albumName", "Album " + id)).setup());
        }
        screens.add(Robolectric.buildActivity(PlaylistActivity.class, new Intent(app, PlaylistActivity.class)
                .putExtra("com.ng.mymusic.android.playlist.gson", new Gson().toJson(new Playlist("7", "Hot Right Now")))).setup());
        Host.settle();
        // Host.bound counts the live player bindings per activity class: two album screens and one
        // playlist screen.
        assertEquals(2, Host.bound(AlbumActivity.class));
        assertEquals(1, Host.bound(PlaylistActivity.class));
        // Screens are left newest first, as a back stack unwinds: back button, then pause, stop
        // and destroy.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).get().findViewById(R.id.back_btn).performClick();
            screens.get(i).pause().stop().destroy();
        }
        assertEquals(0, Host.bound(AlbumActivity.class));
        assertEquals(0, Host.bound(PlaylistActivity.class));
    }

    @Test
    public void allCachedOnlyWhenEverySongIs() {
        // The service is built on its own, with no screen, and is only queried for its cached
        // state.
        MusicService service = Robolectric.setupService(MusicService.class);
        List<Song> songs = new ArrayList<>();
        for (String id : new String[]{"1101", "1102"}) {
            Song song = new Song();
            // Each track URL swaps the server root's "/api/v1" for "/media/track/<id>.wav", for
            // example ".../media/track/1101.wav".
            song.setFullTrackUrl(server.root().replace("/api/v1", "/media/track/" + id + ".wav"));
            songs.add(song);
        }
        // Only the second song goes through the proxy first, so checkAllCached must be false while
        // the first song has not been through it.
        App.getProxy(service).getProxyUrl(songs.get(1).getFullTrackUrl());
        Host.settle();
        assertFalse(service.checkAllCached(songs));
        App.getProxy(service).getProxyUrl(songs.get(0).getFullTrackUrl());
        Host.settle();
        assertTrue(service.checkAllCached(songs));
    }

    /** A user with an active subscription, granted on the server and stored by signing in again. */
    private User subscriber(String googleId) {
        User user = Host.signIn(googleId, "Sub Scriber");
        Host.subscribe(user.getId());
        // The user from the first sign-in predates the subscription; signing in again returns, and
        // stores, the subscribed user.
        return Host.signIn(googleId, "Sub Scriber");
    }

    /** Home, as the start opens it, once its first tab shows songs. */
    private static HomeActivity home() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        // Waits at most ten settle rounds for any more button to be on screen; Home is returned
        // even if none has appeared.
        for (int i = 0; i < 10 && shown(home, R.id.btn_more) == null; i++) {
            Host.settle();
        }
        return home;
    }

    /** Turns the offline switch on, lets its one-second timer and the downloads run; the bar. */
    private static ProgressBar offline(Activity screen) {
        ((SwitchCompat) screen.findViewById(R.id.download_switch)).performClick();
        // One second of main-looper time lets the switch's timer fire before the downloads are
        // waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgressBar bar = screen.findViewById(R.id.download_progress_bar);
        // At most ten settle rounds, stopping early once the bar reaches 100.
        for (int i = 0; i < 10 && bar.getProgress() < 100; i++) {
            Host.settle();
        }
        return bar;
    }

    private static String text(Object in, int id) {
        // Anything that is not an Activity is cast to View, so only those two kinds of argument
        // work here.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** A tap, then half a second more of the app's time. */
    private static void tap(Activity screen, View view) {
        Host.tap(screen, view);
        // The half second lets delayed work on the main looper, such as menu animations, run
        // before the settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.settle();
    }

    /** The first view with the id that is on screen. */
    private static View shown(Activity screen, int id) {
        // The search starts at the window's decor view, so every view of the screen is covered.
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        // getGlobalVisibleRect is true only when some part of the view is visible on screen; the
        // search runs depth first in child order, so the first visible match in tree order wins,
        // and null means no match.
        if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
