package ng.com.mymusic.android;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.OnboardingActivity;
import ng.com.mymusic.android.Activities.PreOnBoardingActivity;
import ng.com.mymusic.android.Activities.SplashActivity;
import ng.com.mymusic.android.Models.Ad;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start, J2 Facebook and J3 Google sign-in, J21 push token (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set before each test from Host.server(); tests look up the server's record of a user by the
     * id the app stored.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    private static UserLocalStore store() {
        return new UserLocalStore(RuntimeEnvironment.getApplication());
    }

    /**
     * The onboarding screen at rest: both sign-in buttons visible and the progress bar gone,
     * checked on first showing and after a sign-in that yields no user.
     */
    private static void assertButtonsShown(Activity onboarding) {
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.fb_login_button).getVisibility());
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.google_sign_in_button).getVisibility());
        assertEquals(View.GONE, onboarding.findViewById(R.id.progressbar_onboarding).getVisibility());
    }

    @Test
    public void startSignedOutShowsIntroThenOnboarding() {
        // With no user stored, the splash leads to the intro screen, and its next button opens
        // onboarding while the intro finishes itself.
        Activity intro = Host.next(Host.launch(SplashActivity.class, null));
        assertTrue(intro instanceof PreOnBoardingActivity);
        intro.findViewById(R.id.next_screen_btn).performClick();
        Activity onboarding = Host.next(intro);
        assertTrue(onboarding instanceof OnboardingActivity);
        assertTrue(intro.isFinishing());
        assertButtonsShown(onboarding);
    }

    @Test
    public void startSignedInOpensHomeWithTabs() {
        // Storing a user before launch makes the splash skip the intro and open Home, whose four
        // tab titles are checked by position, 0 to 3.
        Host.signIn("80001", "Ada Obi");
        Activity home = Host.next(Host.launch(SplashActivity.class, null));
        assertTrue(home instanceof HomeActivity);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("TOP 50", tabs.getTabAt(0).getText());
        assertEquals("Latest", tabs.getTabAt(1).getText());
        assertEquals("Hot Right Now", tabs.getTabAt(2).getText());
        assertEquals("Chill", tabs.getTabAt(3).getText());
    }

    @Test
    public void facebookSignInOpensHome() {
        Activity onboarding = Host.launch(OnboardingActivity.class, null);
        // A null account stands for a sign-in that gives nothing back: the click must leave the
        // buttons shown and the progress bar hidden.
        Host.account(null, null, null);
        onboarding.findViewById(R.id.fb_login_button).performClick();
        Host.settle();
        assertButtonsShown(onboarding);

        // A second click with a real account must create the server record, whose signIn field is
        // the FBID prefix plus the account id, so 80002 gives "FBID 80002".
        Host.account("80002", "Bola Ade", "bola@mail.example");
        onboarding.findViewById(R.id.fb_login_button).performClick();
        Host.settle();
        User stored = store().getLoggedInUser();
        ApiServer.User onServer = server.user(stored.getId());
        assertEquals("FBID 80002", onServer.signIn);
        assertEquals("Bola Ade", onServer.name);
        assertEquals("bola@mail.example", onServer.email);
        assertEquals("Bola Ade", stored.getName());
        assertTrue(Host.next(onboarding) instanceof HomeActivity);
        assertTrue(onboarding.isFinishing());
    }

    /** The Google sign-in page answers through onActivityResult with the intent the app started. */
    private static void googleSignIn(Activity onboarding) {
        onboarding.findViewById(R.id.google_sign_in_button).performClick();
        // Taking the for-result start does not clear the plain started-activity queue, which holds
        // the same intent.
        ShadowActivity.IntentForResult signIn = shadowOf(onboarding).getNextStartedActivityForResult();
        shadowOf(onboarding).getNextStartedActivity(); // the same intent, so Host.next finds Home after it
        shadowOf(onboarding).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        Host.settle();
    }

    @Test
    public void googleSignInOpensHome() {
        // The account is set before launch, so it is ready when the button is clicked; 80003 gives
        // the server record "GID 80003".
        Host.account("80003", "Chi Eze", "chi@mail.example");
        Activity onboarding = Host.launch(OnboardingActivity.class, null);
        googleSignIn(onboarding);
        User stored = store().getLoggedInUser();
        ApiServer.User onServer = server.user(stored.getId());
        assertEquals("GID 80003", onServer.signIn);
        assertEquals("Chi Eze", onServer.name);
        assertEquals("chi@mail.example", stored.getEmail());
        assertTrue(Host.next(onboarding) instanceof HomeActivity);
    }

    /** The server can't be reached (every connection goes to a closed port): no user comes back. */
    @Test
    public void googleSignInWithoutServerShowsErrorAndSignsOut() throws IOException {
        // Port 0 lets the OS pick a free port, and closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Kept so finally can restore it, because the default ProxySelector is JVM-wide and would
        // otherwise affect the tests that run after.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, the API server's included, is sent through the dead port as an HTTP
                // proxy.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Host.account("80004", "Dayo Musa", "dayo@mail.example");
            Activity onboarding = Host.launch(OnboardingActivity.class, null);
            // Counted before sign-in, so the check below needs exactly one new GoogleSignOut entry
            // whatever was logged earlier.
            int signOuts = ShadowLog.getLogsForTag("GoogleSignOut").size();
            googleSignIn(onboarding);
            assertEquals("Could not login, Try Again Later", ShadowToast.getTextOfLatestToast());
            assertButtonsShown(onboarding);
            assertEquals(signOuts + 1, ShadowLog.getLogsForTag("GoogleSignOut").size());
            // After the failure no user may be kept and no further activity started.
            assertFalse(store().isUserLoggedIn());
            assertNull(Host.next(onboarding));
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void homePostsPushTokenAndStoresAds() {
        User user = Host.signIn("80005", "Efe Ojo");
        Host.launch(HomeActivity.class, null);
        // The token posted from Home must equal the one FirebaseInstanceId gives here, kept on the
        // server as fcmToken.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.user(user.getId()).fcmToken);
        List<Ad> ads = store().getAds();
        assertEquals(2, ads.size());
        // The ad's audio URL must be on the API's host: the root with /api/v1 swapped for
        // /media/ad/1.wav.
        assertEquals(server.root().replace("/api/v1", "/media/ad/1.wav"), ads.get(0).getAudioUrl());
    }
}
