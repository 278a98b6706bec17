/*
 * Shows a three-slide onboarding on first launch, then opens HostActivity. A boolean is written
 * under the key shown when Done is pressed. On later launches onCreate finds it, opens
 * HostActivity and finishes before any slide is added. Analytics gets the signed-in user's ID when
 * there is one, plus tutorial begin and complete events.
 */
package io.obsavel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.github.paolorotolo.appintro.model.SliderPagerBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.billing.SettingsManager;

import io.obsavel.R;

public class IntroActivity extends AppIntro2 {

    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        // The user ID is set before the early exit, so returning users are tagged too.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            analytics.setUserId(firebaseUser.getUid());
        }

        // The return below is needed because finish does not stop onCreate; without it the slides
        // would still be built for an activity that is closing.
        boolean shouldStartActivity = false;
        SettingsManager pref = SettingsManager.getInstance(this);
        // Defaults to false, so a fresh install sees the tutorial.
        if (pref.prefs.getBoolean("WNdh40MIO4jjGy4", false)) {
            Intent intent = new Intent(IntroActivity.this, HostActivity.class);
            startActivity(intent);
            finish();
            shouldStartActivity = true;
        }

        if (shouldStartActivity) {
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar and, above, the action bar so the slides fill the screen.
        showStatusBar(false);

        analytics.logEvent("tutorial_begin", new Bundle());
        addSlide(AppIntro2Fragment.newInstance(
                new SliderPagerBuilder()
                        .title(getString(R.string.app_intro_choose_cat_title))
                        .description(getString(R.string.app_intro_choose_cat_description))
                        .bgColor(Color.parseColor("#1565c0"))
                        .imageDrawable(R.drawable.ic_image_big)
                        .build()));

        addSlide(AppIntro2Fragment.newInstance(new SliderPagerBuilder()
                .title(getString(R.string.app_intro_refresh_interval_title))
                .description(getString(R.string.app_intro_refresh_interval_description))
                .bgColor(Color.parseColor("#247ed3"))
                .imageDrawable(R.drawable.ic_access_time_big)
                .build()));

        addSlide(AppIntro2Fragment.newInstance(new SliderPagerBuilder()
                .title(getString(R.string.app_intro_favorite_title))
                .description(getString(R.string.app_intro_favorite_description))
                .bgColor(Color.parseColor("#389dec"))
                .imageDrawable(R.drawable.ic_favorite_big)
                .build()));

        // Without a skip button, Done on the last slide is the only path that writes the flag.
        showSkipButton(false);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The flag is written before HostActivity starts, so the next launch skips the tutorial.
        SettingsManager.getInstance(this)
                .getEditor()
                .putBoolean("WNdh40MIO4jjGy4", true)
                .apply();
        analytics.logEvent("tutorial_complete", new Bundle());
        Intent intent = new Intent(IntroActivity.this, HostActivity.class);
        startActivity(intent);
        finish();
    }
}
