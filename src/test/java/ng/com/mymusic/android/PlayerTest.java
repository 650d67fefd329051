/*
 * Robolectric tests that take the app from Google sign-in through SplashActivity to HomeActivity,
 * then play tracks by tapping list rows and buttons and check the outcome in MusicService's static
 * player, song list and position. Every test calls Host.server first, which restores the app's
 * static fields to their first values, binds a fresh MusicService and makes every stream an 8000
 * ms track that prepares at once. The helpers below feed touches, clicks and clock time through
 * the main looper and end with Host.settle, so background work is done before any assertion. Three
 * nested shadows supply platform behaviour Robolectric lacks (session lookup by token, media-key
 * dispatch through a controller, peekService); tests switch them on with @Config.
 */
package ng.com.mymusic.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.AlbumActivity;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.SplashActivity;
import ng.com.mymusic.android.Fragments.NotificationDialog;
import ng.com.mymusic.android.Fragments.TabFragment;
import ng.com.mymusic.android.Helpers.MediaButtonIntentReceiver;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Services.MusicService;
import ng.com.mymusic.android.Services.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing music (J8), the free-tier rules (J9), the notification and media keys (J10) and the
 * stream report (J11), from the start, through the app's screens and services.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The Robolectric application; the tests read its started services, registered receivers and
     * broadcasts through shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Set by start and kept so that notificationInTheBackground can pause and stop Home as the
     * system does when the app goes to the background.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Server-side id of the user that start signed in; the stream test filters the server's
     * records by it, since the server outlives each test.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Must run before start: it points the app at the API, resets statics and registers the
        // MusicService binder. MediaInfo(8000, 0) is why advance(9) always passes the end of a
        // track.
        server = Host.server();
    }

    @Test
    public void playsFromHomeAndFullPlayer() {
        // Each test signs in with its own Google id, so the server, which is started once for the
        // whole run, hands each test a fresh user.
        HomeActivity activity = start("30001", false);
        tap(tab(activity, 0), 1);
        assertEquals("Morning Road", text(activity, R.id.title));
        assertEquals("Ada Bello", text(activity, R.id.artist));
        // A hidden progress bar with a visible play_pause button shows that preparation, delayed 0
        // ms, has already finished.
        assertEquals(View.GONE, activity.findViewById(R.id.player_bar_progressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_pause).getVisibility());
        assertTrue(MusicService.player.isPlaying());
        click(activity, R.id.play_pause);
        assertFalse(MusicService.player.isPlaying());

        activity.findViewById(R.id.fragment_playback_controls).performClick();
        // performClick only records PlayerActivity's intent; Host.next builds and sets up that
        // activity.
        Activity player = Host.next(activity);
        ViewPager pager = (ViewPager) player.findViewById(R.id.songs_pager);
        assertEquals(0, pager.getCurrentItem());
        click(player, R.id.play_button);
        assertTrue(MusicService.player.isPlaying());
        click(player, R.id.next_button);
        assertEquals(1, pager.getCurrentItem());
        // The title is read from Home rather than the player, so this checks that Home's bar
        // follows track changes made in PlayerActivity.
        assertEquals("Blue Harmattan", text(activity, R.id.title));
        click(player, R.id.previous_button);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Morning Road", text(activity, R.id.title));
        assertTrue(MusicService.player.isPlaying());
    }

    @Test
    public void freeUserGetsThreePlaysPerList() {
        HomeActivity activity = start("30002", false);
        RecyclerView top = tab(activity, 0);
        // Three taps on the same list each start playback for the free user.
        for (int play = 1; play <= 3; play++) {
            tap(top, 1);
            assertTrue(MusicService.player.isPlaying());
        }
        // Pausing first means the final isPlaying check reflects the refused fourth tap, not the
        // third track still playing.
        click(activity, R.id.play_pause);
        tap(top, 1);
        // getLatestDialog returns the most recently created dialog, so this is whatever the fourth
        // tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.sub_now_trial_limited), text(dialog.findViewById(R.id.sub_notification_header)));
        assertFalse(MusicService.player.isPlaying());
    }

    /** The ad's completion and its dialog's dismissal both started a track: the chosen one was skipped. */
    @Test
    public void everyFourthTrackAnAdThenTheChosenTrack() {
        HomeActivity activity = start("30003", false);
        tap(tab(activity, 0), 1);
        activity.findViewById(R.id.fragment_playback_controls).performClick();
        Activity player = Host.next(activity);
        // Per this test's assertions, the fourth next is the one that brings the ad dialog instead
        // of a track.
        for (int i = 0; i < 4; i++) {
            click(player, R.id.next_button);
        }
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof MaterialDialog && ad.isShowing());
        assertFalse(MusicService.player.isPlaying());
        // Nine seconds is past the ad's 8000 ms length, so the ad completes and its dialog is
        // dismissed.
        advance(9);
        assertFalse(ad.isShowing());
        assertEquals("Night Bus", text(activity, R.id.title));
        assertTrue(MusicService.player.isPlaying());
    }

    /** An ad whose audio fails to load: its dialog, which only code closes, stayed and nothing played. */
    @Test
    public void adThatFailsToLoadThenTheChosenTrack() {
        HomeActivity activity = start("30010", false);
        // Three nexts here; the click below is the fourth, the one that brings the ad.
        Activity player = fullPlayer(activity, 3);
        final List<ShadowMediaPlayer> made = new ArrayList<>();
        // Collects shadows in creation order, so made.get(0) is the first MediaPlayer created
        // after this point, the ad's.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                made.add(shadow);
            }
        });
        // The ad's stream stalls, then the platform reports the error; the next stream loads.
        final ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(8000, -1);
        // The provider returns this single MediaInfo object, so changing its delay later affects
        // every player prepared afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return media;
            }
        });
        click(player, R.id.next_button);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof MaterialDialog && ad.isShowing());
        // Reset before the error so that the player made for the following track prepares at once.
        media.setPreparationDelay(0);
        // Simulates the platform reporting an I/O failure on the ad's player.
        made.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        Host.settle();
        assertFalse(ad.isShowing());
        assertEquals("Night Bus", text(activity, R.id.title));
        assertTrue(MusicService.player.isPlaying());
    }

    /** An ad due when the server has none: the track was paused and nothing played after it. */
    @Test
    public void noAdsThenTheChosenTrack() {
        // Reads the API replacement's private JSON data and swaps the ads for an empty array; the
        // finally block restores them because every later test uses the same server.
        JsonObject data = ReflectionHelpers.getField(server, "data");
        JsonElement ads = data.remove("ads");
        data.add("ads", new JsonArray());
        try {
            HomeActivity activity = start("30011", false);
            // Four nexts make an ad due, with no ad available.
            fullPlayer(activity, 4);
            assertEquals("Night Bus", text(activity, R.id.title));
            assertTrue(MusicService.player.isPlaying());
        } finally {
            data.add("ads", ads);
        }
    }

    /** PlayerActivity's repeat/shuffle control decides what follows the end of a track. */
    @Test
    public void repeatShuffleAndNormalAtTheEndOfATrack() {
        // A subscriber, so no free-tier limit or ad interferes with the end-of-track behaviour.
        HomeActivity activity = start("30004", true);
        tap(tab(activity, 0), 1);
        activity.findViewById(R.id.fragment_playback_controls).performClick();
        Activity player = Host.next(activity);
        // Normal first: a shuffle may land on the last track, where normal play stops.
        int position = MusicService.songPosition;
        // Nine seconds end the 8 s track; in normal mode the position moves exactly one step.
        advance(9);
        assertEquals(position + 1, MusicService.songPosition);
        assertTrue(MusicService.player.isPlaying());
        // As the assertions show, the first click picks a mode that replays the track in the same
        // MediaPlayer object, and the second picks one that creates a new player.
        click(player, R.id.playback_state_button);
        Object first = MusicService.player;
        advance(9);
        assertSame(first, MusicService.player);
        assertTrue(MusicService.player.isPlaying());
        click(player, R.id.playback_state_button);
        advance(9);
        assertNotSame(first, MusicService.player);
        assertTrue(MusicService.player.isPlaying());
    }

    @Test
    public void notificationInTheBackground() {
        HomeActivity activity = start("30005", true);
        tap(tab(activity, 0), 1);
        // Pausing and stopping Home is what sets MusicService.appMinimized.
        home.pause().stop();
        assertTrue(MusicService.appMinimized);
        // Cleared so the next started service is the one MusicService starts when the track ends.
        shadowOf(app).clearStartedServices();
        advance(9);
        // The host's part: Android creates the service MusicService started.
        ServiceController<NotificationService> notifications =
                Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 0);
        Host.settle();
        assertEquals("Blue Harmattan", notified(notifications, R.id.status_bar_track_name));
        // Each press is delivered through the notification's own button and its started intent, as
        // below.
        press(notifications, R.id.status_bar_next);
        assertEquals("Market Day", notified(notifications, R.id.status_bar_track_name));
        assertEquals("Market Day", MusicService.songs.get(MusicService.songPosition).getTitle());
        press(notifications, R.id.status_bar_play);
        assertFalse(MusicService.player.isPlaying());
        press(notifications, R.id.status_bar_play);
        assertTrue(MusicService.player.isPlaying());
        press(notifications, R.id.status_bar_prev);
        assertEquals("Blue Harmattan", notified(notifications, R.id.status_bar_track_name));
        press(notifications, R.id.status_bar_collapse);
        // The collapse button takes the service out of the foreground.
        assertTrue(shadowOf(notifications.get()).isForegroundStopped());
    }

    @Test
    public void streamReportedWhenTheNextTrackStarts() {
        HomeActivity activity = start("30006", true);
        RecyclerView top = tab(activity, 0);
        // Worked example: the first track plays for six seconds, then the second is tapped. Only
        // one record, "1101 6", is expected, because a stream is reported when the next track
        // starts and the second has not been followed yet.
        tap(top, 1);
        advance(6);
        tap(top, 2);
        List<String> streams = new ArrayList<>();
        for (ApiServer.Stream stream : server.streams()) {
            if (stream.userId.equals(userId)) {
                streams.add(stream.trackId + " " + stream.duration);
            }
        }
        assertEquals("[1101 6]", streams.toString());
    }

    /** Headset unplug pauses; a media key press moves one track, by the session and by the receiver. */
    @Test
    @Config(shadows = {BoundPeek.class, SessionService.class, SessionController.class})
    public void headsetAndMediaKeys() {
        HomeActivity activity = start("30007", true);
        tap(tab(activity, 0), 1);
        // peekService on the receiver will return this binder, backed by Home's MusicService.
        BoundPeek.binder = HomeActivity.musicSrv.new AudioBinder();
        // state 0 in ACTION_HEADSET_PLUG means the headset was unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.settle();
        assertFalse(MusicService.player.isPlaying());

        // The manifest's MediaButtonReceiver starts MusicService with the key; Android hands it over.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(key(KeyEvent.ACTION_DOWN));
        Host.settle();
        // The started intent carrying the key goes straight to the running service's
        // onStartCommand.
        HomeActivity.musicSrv.onStartCommand(shadowOf(app).getNextStartedService(), 0, 0);
        Host.settle();
        assertEquals("Blue Harmattan", text(activity, R.id.title));

        BroadcastReceiver receiver = null;
        // The last registered MediaButtonIntentReceiver is kept; if none is registered, receiver
        // stays null and onReceive throws.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof MediaButtonIntentReceiver) {
                receiver = wrapper.getBroadcastReceiver();
            }
        }
        // One press is a down and an up event, each delivered to the registered receiver.
        receiver.onReceive(app, key(KeyEvent.ACTION_DOWN));
        receiver.onReceive(app, key(KeyEvent.ACTION_UP));
        Host.settle();
        assertEquals("Market Day", text(activity, R.id.title));
    }

    /** Play/pause through the app's media session, as Android delivers a headset key: it never paused. */
    @Test
    @Config(shadows = {SessionService.class, SessionController.class})
    public void playPauseKeyThroughTheSession() throws Exception {
        HomeActivity activity = start("30009", true);
        tap(tab(activity, 0), 1);
        // The session is a private static of MusicService, read by reflection.
        MediaSessionCompat session = ReflectionHelpers.getStaticField(MusicService.class, "mSession");
        // Dispatches through this controller reach SessionController, which finds the session by
        // this token.
        MediaControllerCompat controller = new MediaControllerCompat(app, session.getSessionToken());
        // The helper sends a down and an up event and then lets one second pass.
        press(controller, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(MusicService.player.isPlaying());
        press(controller, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(MusicService.player.isPlaying());
        press(controller, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(MusicService.player.isPlaying());
        // Each track made a session and left the one before it active: a key on it still paused.
        tap(tab(activity, 0), 2);
        // The controller is still tied to the first track's session; the assertion records that
        // the key had no effect on the playing track.
        press(controller, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(MusicService.player.isPlaying());
    }

    /** Only TabFragment sets songInfoCallbacks: a track started first from another screen crashed the service. */
    @Test
    public void trackStartedFromAnAlbumFirst() {
        start("30008", false);
        // Android recreates MusicService: the new one has no TabFragment joined to it.
        Host.musicService();
        // The album id and name extras are what AlbumActivity is launched with here.
        Intent intent = new Intent(app, AlbumActivity.class).putExtra("albumID", "12").putExtra("albumName", "City Lights");
        AlbumActivity album = Host.launch(AlbumActivity.class, intent);
        tap((RecyclerView) album.findViewById(R.id.songs_recycler), 1);
        assertEquals("Rooftop", MusicService.songs.get(MusicService.songPosition).getTitle());
        assertTrue(MusicService.player.isPlaying());
    }

    /** The system's media session service, which Robolectric lacks: it knows each session by its token. */
    @Implements(MediaSession.class)
    public static class SessionService extends ShadowMediaSession {
        /**
         * Keyed by identity, so a lookup only succeeds with the same Token object the session
         * returned; entries are never removed.
         */
        static final Map<MediaSession.Token, MediaSession> sessions = new IdentityHashMap<>();
        @RealObject
        MediaSession session;

        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            // Registered after the real constructor so that the session's token exists.
            sessions.put(session.getSessionToken(), session);
        }
    }

    /** A media key sent through a session's controller reaches that session's callback, as on Android. */
    @Implements(MediaController.class)
    public static class SessionController extends ShadowMediaController {
        @RealObject
        MediaController controller;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent key) {
            // Finds the session that owns this controller's token and calls onMediaButton on its
            // callback stub by reflection, with the key wrapped in an ACTION_MEDIA_BUTTON intent
            // and zero or null for the other arguments.
            Object callback = ReflectionHelpers.getField(SessionService.sessions.get(controller.getSessionToken()), "mCbStub");
            ReflectionHelpers.callInstanceMethod(callback, "onMediaButton", ClassParameter.from(String.class, "android"),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key)),
                    ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null));
            // Reports the key as handled.
            return true;
        }
    }

    /** Android answers peekService with the binder of the bound service; Robolectric answers null. */
    @Implements(BroadcastReceiver.class)
    public static class BoundPeek extends ShadowBroadcastReceiver {
        /**
         * Static and set by the test; peekService answers null until it is set.
         */
        static IBinder binder;

        @Implementation
        protected IBinder peekService(Context context, Intent service) {
            return binder;
        }
    }

    /** Splash as the launcher starts it, finished as the system ends it, then Home. */
    private HomeActivity start(String googleId, boolean subscribed) {
        User user = Host.signIn(googleId, "Ada Obi");
        userId = user.getId();
        if (subscribed) {
            // After the server marks the user as subscribed, the second sign-in fetches that user
            // again and stores it locally with the subscription.
            Host.subscribe(userId);
            Host.signIn(googleId, "Ada Obi");
        }
        // setup runs Splash's lifecycle, which starts Home; the recorded intent is passed on so
        // Home is built with Splash's extras.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        // Splash is finished and destroyed before Home is created, as the system would do.
        splash.pause().stop().destroy();
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Host.settle();
        return home.get();
    }

    /** Home's first track, then the full player and its next button, the given times. */
    private static Activity fullPlayer(HomeActivity activity, int nexts) {
        tap(tab(activity, 0), 1);
        activity.findViewById(R.id.fragment_playback_controls).performClick();
        Activity player = Host.next(activity);
        for (int i = 0; i < nexts; i++) {
            click(player, R.id.next_button);
        }
        return player;
    }

    private String notified(ServiceController<NotificationService> service, int id) {
        // Inflates the last foreground notification's expanded RemoteViews into a real view tree,
        // so its TextView can be read.
        return text(shadowOf(service.get()).getLastForegroundNotification().bigContentView.apply(app, null).findViewById(id));
    }

    /** A tap on the notification's button; Android hands its intent to the service. */
    private void press(ServiceController<NotificationService> service, int id) {
        shadowOf(app).clearStartedServices();
        // Clicking the inflated button fires its pending intent, which Robolectric records as a
        // started service.
        shadowOf(service.get()).getLastForegroundNotification().bigContentView.apply(app, null).findViewById(id).performClick();
        Intent intent;
        // Drains every recorded start; only the ones for NotificationService are delivered, and
        // the rest are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(NotificationService.class.getName())) {
                service.withIntent(intent).startCommand(0, 0);
            }
        }
        Host.settle();
    }

    /** A key pressed and released, then a second, past the double-tap wait. */
    private static void press(MediaControllerCompat controller, int code) {
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        advance(1);
    }

    private static RecyclerView tab(HomeActivity home, int section) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment && f.getArguments().getInt("section_number") == section) {
                return (RecyclerView) f.getView().findViewById(R.id.songs_recycler);
            }
        }
        // Fails the test if Home has no TabFragment with that section number.
        throw new AssertionError("no tab " + section);
    }

    /** A finger's tap on the row at the adapter position. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A quarter of the way across and halfway down the row, in the list's coordinates, because
        // the row's left and top are relative to the list.
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share down time t; the up 50 ms later reads as a tap, well short of a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /** Lets the given seconds of playback pass. */
    private static void advance(int seconds) {
        // Moves the main looper's clock forward and runs what becomes due, which is how track and
        // ad completions fire; settle then lets background work catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.settle();
    }

    private static Intent key(int action) {
        // Always the next-track key; only the action varies.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
