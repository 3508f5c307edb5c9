/*
 * Hosts one fragment in the lock screen container and picks either the ad fragment or the news
 * list from an intent flag.
 */
package com.obraren.sceneadsdk.lockscreen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.lockscreen.fragment.LockNewsFragment;
import com.obraren.sceneadsdk.lockscreen.fragment.OpenLockScreenAdFragment;

/** Host of a lock-screen page: the open ad (with EXTRA_AD), else the news feed. */
public class LockScreenActivity extends AppCompatActivity {

    /**
     * Boolean extra; when it is missing it reads as false and the news list is shown.
     */
    public static final String EXTRA_AD = "ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sceneadsdk_lock_screen_activity);
        // Only on first creation: after a recreate, the fragment manager restores the earlier
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.lock_screen_page,
                    getIntent().getBooleanExtra(EXTRA_AD, false) ? new OpenLockScreenAdFragment()
                            : LockNewsFragment.newInstance()).commit();
        }
    }
}
