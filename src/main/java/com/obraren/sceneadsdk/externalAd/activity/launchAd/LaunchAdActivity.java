/*
 * Shows a splash screen with a countdown view on top and closes the activity once the splash
 * reports that it is no longer visible.
 */
package com.obraren.sceneadsdk.externalAd.activity.launchAd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.main.R;
import com.obraren.main.view.SplashCountTimeView;
import com.obraren.main.view.SplashScreen;

/** A page that shows the splash ad with its countdown ring and closes when the splash ends. */
public class LaunchAdActivity extends AppCompatActivity implements SplashScreen.SplashStateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_ad);
        SplashScreen splashScreen = findViewById(R.id.splash_screen);
        splashScreen.setCallback(this);
        SplashCountTimeView countTimeView = findViewById(R.id.count_time_view);
        // The countdown gets COUNTDOWN_SECONDS converted to milliseconds, plus the splash screen
        // it runs against.
        countTimeView.show(SplashScreen.COUNTDOWN_SECONDS * 1000L, splashScreen);
        countTimeView.setOnClickListener(v -> {
            // Tapping the countdown stops it and ends the splash early instead of waiting out the
            // full time.
            countTimeView.pass();
            splashScreen.countDownFinished();
        });
    }

    @Override
    public void onSplashScreenInVisible() {
        // The only exit path: the splash screen calls this through the callback set in onCreate.
        finish();
    }
}
