package ng.com.mymusic.android.Activities;

import android.content.Intent;
import android.os.Bundle;

import ng.com.mymusic.android.Models.UserLocalStore;

/**
 * Launcher. A signed-in user goes straight to Home, anyone else to the intro. This screen has no
 * layout and finishes at once, so back never returns to it.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserLocalStore userLocalStore = new UserLocalStore(this);
        if (userLocalStore.isUserLoggedIn()) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, PreOnBoardingActivity.class));
        }
        finish();
    }
}
