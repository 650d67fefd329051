package ng.com.mymusic.android.Activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompatActivity that every screen of the app extends.
 */
public class BaseActivity extends AppCompatActivity {
}
