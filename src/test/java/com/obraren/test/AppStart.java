/*
 * start builds the app's launch intent and passes it to open. open builds the activity, lets its
 * background and looper work settle, and writes a screenshot through save. With no screen
 * property, start then follows each next started activity: it gives every screen 12 s of looper
 * time and stops when a screen starts nothing. Pausing the Choreographer first means frames run
 * only when the test advances the looper.
 */
package com.obraren.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import sdk.lib.business.net.ServerConfig;

/**
 * The start harness: boots the app from the manifest's launcher intent, lets the splash run out and
 * saves a screenshot of each screen it reaches to target/screens/. With -Dscreen=ROUTE_OR_CLASS it
 * opens that screen from the running app instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty value selects the walk through the screens from launch.
        String screen = System.getProperty("screen", "");
        ShadowChoreographer.setPaused(true);
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(intent);
        if (!screen.isEmpty()) {
            Intent next;
            // A leading slash marks an ARouter path. navigation() starts the activity from the
            // running one, and the shadow then hands back the recorded intent. Any other value is
            // loaded as an activity class name.
            if (screen.startsWith("/")) {
                ARouter.getInstance().build(screen).navigation(activity);
                next = shadowOf(activity).getNextStartedActivity();
            } else {
                next = new Intent(activity, Class.forName(screen));
            }
            open(next);
            return;
        }
        while (activity != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : open(next);
        }
    }

    /**
     * The intent must name a component, which the launch intent and the recorded intents do. Ten
     * rounds of 100 ms real sleep and 50 ms of looper time give async loads a chance to show
     * before the capture.
     */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("screen: " + type.getName());
        save(activity, type.getSimpleName());
        return activity;
    }

    /**
     * The decor view is measured and laid out at the display's exact size so it has bounds to draw
     * into. The NATIVE graphics mode on the class makes the bitmap hold real pixels. Files are
     * named by the activity's simple name, so a second visit to a screen overwrites the earlier
     * image.
     */
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
