/*
 * A Robolectric test that walks a signed-in user from the splash screen through home to settings.
 * It checks the four settings rows by the intents they start, then logs out. A temporary
 * SecurityManager turns the app's System.exit call into an exception, so the test can go on and
 * check that the local store is empty and the settings screen is finishing. Last, it takes the
 * relaunch intent from the scheduled alarm and checks that it leads to pre-onboarding.
 */
package ng.com.mymusic.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import ng.com.mymusic.android.Activities.MyPlaylistActivity;
import ng.com.mymusic.android.Activities.PreOnBoardingActivity;
import ng.com.mymusic.android.Activities.SettingsActivity;
import ng.com.mymusic.android.Activities.SplashActivity;
import ng.com.mymusic.android.Activities.SubscriptionActivity;
import ng.com.mymusic.android.Models.UserLocalStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 settings and logout (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Called before the test for its effect only; the returned server is not used here.
        Host.server();
    }

    private static Intent tapRow(Activity settings, int position) {
        ListView rows = (ListView) settings.findViewById(R.id.settings_list_view);
        // The row view is built from the adapter and clicked at its position. The started intent
        // is returned, or null if none was started.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsShowUserRowsAndLogoutRelaunches() {
        Host.signIn("80018", "Femi Ola");
        // For a signed-in user the splash screen is expected to hand over to home, which opens
        // settings from its image view.
        Activity home = Host.next(Host.launch(SplashActivity.class, null));
        home.findViewById(R.id.my_image_view).performClick();
        Activity settings = Host.next(home);
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("Femi Ola", ((TextView) settings.findViewById(R.id.user_name_text_view)).getText().toString());

        // Rows map in order: playlists, subscription, the store page, and a view action.
        assertEquals(4, ((ListView) settings.findViewById(R.id.settings_list_view)).getCount());
        assertEquals(MyPlaylistActivity.class.getName(), tapRow(settings, 0).getComponent().getClassName());
        assertEquals(SubscriptionActivity.class.getName(), tapRow(settings, 1).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=ng.com.mymusic.android", tapRow(settings, 2).getDataString());
        assertEquals(Intent.ACTION_VIEW, tapRow(settings, 3).getAction());

        settings.findViewById(R.id.logout_btn).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout of MyMusic", ask.getContentView().getText().toString());
        // The app ends its process after logout; the host keeps the test's process alive.
        SecurityManager system = System.getSecurityManager();
        // checkPermission allows every other check, including putting back the saved manager.
        // checkExit throws, so System.exit becomes an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ask.getActionButton(DialogAction.POSITIVE).performClick();
        } catch (SecurityException exited) {
            // If the app never exits, no exception is thrown and the test goes on; if it does
            // exit, the status must be 0.
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // The saved manager is restored even when the assertion fails, so later tests in the
            // process can exit normally.
            System.setSecurityManager(system);
        }
        // A new store reads the same application state, so it shows what logout left behind.
        UserLocalStore store = new UserLocalStore(RuntimeEnvironment.getApplication());
        assertFalse(store.isUserLoggedIn());
        assertNull(store.getLoggedInUser());
        assertTrue(settings.isFinishing());

        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // The relaunch intent sits inside the pending intent of the next scheduled alarm.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // With no user stored, the relaunched splash screen must go to pre-onboarding rather than
        // home.
        assertTrue(Host.next(Host.launch(SplashActivity.class, relaunch)) instanceof PreOnBoardingActivity);
    }
}
