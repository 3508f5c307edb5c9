/*
 * Robolectric tests of app start-up. The launcher intent must resolve to WelcomeActivity, which
 * shows one ad view and moves on to MainActivity only when its countdown view is clicked.
 * MainActivity must open AdPageActivity on restart only once the application's recorded stop time
 * is more than ten minutes old. Before each test, ServerConfig is pointed at the local
 * BackendServer URL.
 */
package com.obraren.vipgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.main.AdPageActivity;
import com.obraren.main.MainActivity;
import com.obraren.vipgift.application.VipgiftApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import backend.BackendServer;
import lib.modules.launcher.page.WelcomeActivity;
import sdk.lib.business.net.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void pointAtBackendStandIn() {
        ServerConfig.getInstance().setTestHost(BackendServer.url());
    }

    @Test
    public void launcherShowsSplashThenMainActivity() {
        // Frame callbacks then run only when the test advances the main looper, which keeps the
        // splash timing under the test's control.
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // One second of main-looper time lets the splash fill its ad container; no activity may
        // have started yet, so the countdown has not ended on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup ad = welcome.findViewById(com.obraren.main.R.id.sdk_container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Clicking the countdown view skips the wait, and 100 ms of looper time is enough for the
        // hand-off to MainActivity and for the splash to finish.
        welcome.findViewById(com.obraren.main.R.id.count_time_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());
    }

    @Test
    public void adPageOpensOnlyAfterTenMinutesInBackground() throws InterruptedException {
        VipgiftApplication app = (VipgiftApplication) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextStarted(main.get()));
        main.pause().stop();
        // Back-dating the stop by 590,000 ms (9 min 50 s) keeps it under the ten-minute limit, so
        // this restart must start nothing.
        app.mLastStopTime -= 590000;
        main.restart();
        assertNull(nextStarted(main.get()));

        main.resume().pause().stop();
        // 600,001 ms is one millisecond past 600,000 ms, the ten-minute limit, so this restart
        // opens the ad page.
        app.mLastStopTime -= 600001;
        main.restart();
        assertEquals(AdPageActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        assertEquals(1, app.mCount);
    }

    /** ARouter checks its interceptors on a worker thread, then starts the page on the main one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // Polls at most 25 times, 20 ms apart (about 0.5 s), idling the main looper each time; a
        // null result therefore always costs the full wait.
        for (int i = 0; i < 25 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
