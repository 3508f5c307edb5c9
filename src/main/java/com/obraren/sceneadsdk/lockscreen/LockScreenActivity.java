package com.obraren.sceneadsdk.lockscreen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.lockscreen.fragment.LockNewsFragment;
import com.obraren.sceneadsdk.lockscreen.fragment.OpenLockScreenAdFragment;

/** Host of the lock-screen open ad (top) and news feed. */
public class LockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sceneadsdk_lock_screen_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lock_screen_ad, new OpenLockScreenAdFragment())
                    .add(R.id.lock_screen_news, LockNewsFragment.newInstance()).commit();
        }
    }
}
