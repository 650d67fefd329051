/*
 * Shows the signed-in user's picture and name with a list of settings actions, and handles logout
 * and drawer navigation. Logout asks for confirmation in a dialog, clears the stored user and
 * schedules SplashActivity to start. It then closes this task's activities and ends the process,
 * so the app comes back at the splash screen. List rows open the playlist, subscription or store
 * pages, and the logout row reuses the logout button's handler. The drawer ignores its first
 * callback and afterwards routes to the home or search screens.
 */
package ng.com.mymusic.android.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import ng.com.mymusic.android.Adapters.SettingsAdapter;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.TextViewRegular;

public class SettingsActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    DrawerLayout mDrawerLayout;
    /**
     * True until the first drawer callback, which is consumed without navigating.
     */
    Boolean mNaviFirstHit = true;

    Toolbar toolbar;

    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }

        setContentView(R.layout.activity_settings);

        userLocalStore = new UserLocalStore(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // Declared final because the list's item handler also clicks this button.
        final TextView logoutBtn = (TextView) findViewById(R.id.logout_btn);
        SimpleDraweeView profilePicture = (SimpleDraweeView)findViewById(R.id.profile_image);
        // The stored user is read once here for the picture and the name below and is used without
        // a null check, so this screen needs a logged-in user.
        User user = userLocalStore.getLoggedInUser();
        profilePicture.setImageURI(user.getProfilePic());


        logoutBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MaterialDialog logoutDialog = new MaterialDialog.Builder(SettingsActivity.this)
                        .positiveText("Yes")
                        .negativeText("No")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback(){
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // If clearUser reports failure, nothing happens after the dialog
                                // closes and the user stays logged in.
                                if (userLocalStore.clearUser()) {
                                    Intent mStartActivity = new Intent(SettingsActivity.this, SplashActivity.class);
                                    int mPendingIntentId = 123456;
                                    // FLAG_CANCEL_CURRENT drops any earlier pending intent with
                                    // this request code, so the newest one is used.
                                    PendingIntent mPendingIntent = PendingIntent.getActivity(SettingsActivity.this, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                    // An RTC alarm set to the current time is due right away. It
                                    // still fires after the process exits below, and it starts
                                    // SplashActivity.
                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
                                    finishAffinity(); //close all parent activities of activity
                                    // Ending the process discards in-memory state from the old
                                    // session, so the relaunch starts fresh.
                                    Runtime.getRuntime().exit(0);
                                }

                            }
                        })
                        .build();
                logoutDialog.setTitle("Info");
                logoutDialog.setContent("Are you sure you want to logout of MyMusic");
                logoutDialog.show();
            }
        });
        TextViewRegular userNameTextView = (TextViewRegular) findViewById(R.id.user_name_text_view);
        userNameTextView.setText(user.getName());

        final ListView settingsListView = (ListView)findViewById(R.id.settings_list_view);

        SettingsAdapter adapter = new SettingsAdapter(this, R.layout.settings_list_item);
        settingsListView.setAdapter(adapter);

        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions depend on SettingsAdapter's item order. Position 4 logs out as the
                // logout button does: asked first, then the user is cleared and the app relaunched.
                if (position == 4){ // This is logout
                    logoutBtn.performClick();
                }
                // Rows 2 and 3 both open this app's store page through an ACTION_VIEW intent,
                // which any app that handles the link can open.
                if(position == 2 || position == 3){
                    Intent mPlay = new Intent(Intent.ACTION_VIEW);
                    mPlay.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "ng.com.mymusic.android"));
                    startActivity(mPlay);
                }
                // Row 1 opens SubscriptionActivity, and row 0 opens MyPlaylistActivity.
                if (position == 1) {
                    Intent i = new Intent(SettingsActivity.this, SubscriptionActivity.class);
                    startActivity(i);

                }
                if (position == 0) {
                    Intent i = new Intent(SettingsActivity.this, MyPlaylistActivity.class);
                    startActivity(i);

                }
            }
        });

        // Back only finishes this activity, returning to the screen that opened it.
        ImageButton backImageBtn = (ImageButton) findViewById(R.id.back_btn);
        backImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The drawer fragment is set up on the same DrawerLayout that the hamburger button
        // toggles.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer))
                .setUp(R.id.navigation_drawer, mDrawerLayout);

        ImageButton hamburgerButton = (ImageButton)findViewById(R.id.hamburger_menu);
        hamburgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawer opens from the END edge, so both the check and the moves use
                // Gravity.END.
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            }
        });
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if(mNaviFirstHit){
            mNaviFirstHit = false;
        }
        else{
            // Position 0 opens home with isAlbum false, 2 opens home with isAlbum true, and 1
            // opens search. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in
            // the task and finishes the activities above it. Any other position does nothing.
            switch (position){
                case 0:
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isAlbum", false);
                    startActivity(intent);
                    break;
                case 2:
                    Intent albumsIntent = new Intent(this, HomeActivity.class);
                    albumsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    albumsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    albumsIntent.putExtra("isAlbum", true);
                    startActivity(albumsIntent);
                    break;
                case 1:
                    Intent searchIntent = new Intent(this, SearchActivity.class);
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(searchIntent);
                    break;
                default:
                    break;
            }
        }
    }
}
