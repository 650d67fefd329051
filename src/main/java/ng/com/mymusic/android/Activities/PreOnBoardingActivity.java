package ng.com.mymusic.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.RegularButton;

/**
 * Intro shown before onboarding. Next opens OnboardingActivity and finishes this screen, since
 * OnboardingActivity's back starts a new one.
 */
public class PreOnBoardingActivity extends BaseActivity {

    @BindView(R.id.next_screen_btn)
    RegularButton nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_onboarding);
        // Must follow setContentView: the binding looks nextButton up in the decor view.
        ButterKnife.bind(this);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreOnBoardingActivity.this, OnboardingActivity.class));
                finish();
            }
        });
    }
}
