package ng.com.mymusic.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ng.com.mymusic.android.Activities.SplashActivity;

/**
 * The app's start in its host: the API replacement running, the sign-in stand-ins set to an
 * account, SplashActivity launched, and each activity that the app then starts launched in turn,
 * as the system would. Prints each screen's name and writes its picture to target/screens/.
 * Run: mvn -B test -Dtest=Start [-Dstart.signedIn=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.server();
        Host.account("10001", "Ada Obi", "ada@mail.example");
        if (Boolean.getBoolean("start.signedIn")) {
            Host.signIn("20002", "Ada Obi");
        }
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Activity activity = Host.launch(SplashActivity.class, null);
        for (int i = 1; activity != null && i < 10; i++) {
            System.out.println("screen " + i + ": " + activity.getClass().getSimpleName());
            Host.capture(activity, new File("target/screens/" + i + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = Host.next(activity);
        }
    }
}
