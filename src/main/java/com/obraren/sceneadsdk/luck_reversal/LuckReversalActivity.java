/*
 * Screen reachable through its router path that hosts a LuckReversalView, loads its data and
 * closes when the view calls back. While it is open, it listens for app installs and posts each
 * installed package name on the default EventBus as an AppInstallEvent. The receiver is registered
 * in onCreate and removed in onDestroy.
 */
package com.obraren.sceneadsdk.luck_reversal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.luck_reversal.view.LuckReversalView;

import org.greenrobot.eventbus.EventBus;

import scene.ads.core.luckreversal.event.AppInstallEvent;

@Route(path = "/sceneadsdk/LuckReversalActivity")
public class LuckReversalActivity extends Activity {

    private LuckReversalView luckView;
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For ACTION_PACKAGE_ADDED the intent data is a package: URI, so its scheme-specific
            // part is the package name.
            EventBus.getDefault().post(new AppInstallEvent(1, intent.getData().getSchemeSpecificPart()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sceneadsdk_luck_reversal_activity);
        luckView = findViewById(R.id.luck_reversal_view);
        // The view gets finish as its callback, so the view decides when this screen closes.
        luckView.setConfig(this::finish);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
        luckView.loadData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(installReceiver);
        luckView.destroy();
        super.onDestroy();
    }
}
