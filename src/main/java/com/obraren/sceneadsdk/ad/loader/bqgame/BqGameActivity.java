/*
 * Host activity for the game page. It styles the status bar, inflates the layout and attaches one
 * BqGameFragment under its class name as a tag. Looking the fragment up by that tag first stops a
 * recreated activity from adding a second copy next to the one the fragment manager restored.
 */
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obraren.sceneadsdk.R;

import sdk.scene.core.util.screen.DialogUtils;

public class BqGameActivity extends AppCompatActivity {

    public static final String KEY_GAME_ID = "gameId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.setStatusBar(this, true, Color.WHITE, Color.parseColor("#30000000"));
        setContentView(R.layout.scenesdk_bqgame_layout);

        View fadeStatusView = findViewById(R.id.fade_status);
        // Passes the fade_status view to DialogUtils so its height is set for the status bar.
        DialogUtils.setFadeStatusBarHeight(getApplicationContext(), fadeStatusView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(BqGameFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = BqGameFragment.newInstance();
            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // cost is that this transaction is not kept if the activity is later restored from
            // that state.
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentManager, fragment, BqGameFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
