/*
 * Tests the reward-download task flow. DownloadTaskManager keeps a singleton task list, and the
 * badge on RewardDownloadTaskFloatView follows its size. The tests open TaskDialog and
 * GiveUpTaskDialog from the badge and follow one app-ad click through download completion, install
 * and reward claim against BackendServer. The manager is shared by the whole process, so setUp
 * removes leftover tasks; tearDown clears the static ad tables and stops the backend. Dialogs and
 * list updates appear only after the main looper is idled.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraren.hytechad.HyNativeAd;
import com.obraren.sceneadsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adnet.AdNetwork;
import backend.BackendServer;
import scene.ads.core.ad.listener.AdListener;
import sdk.internal.core.data.AdGuideInstallAppManager;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.core.ad.download.bean.DownloadTask;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.internal.core.RewardAdLoader;
import shared.app.sdk.ad.AdParams;

@RunWith(RobolectricTestRunner.class)
public class RewardDownloadTest {
    /**
     * Process-wide singleton that the views and the ad code also use; the tests add and remove
     * tasks through it directly.
     */
    private final DownloadTaskManager manager = DownloadTaskManager.getIns();

    @Before
    public void setUp() {
        // Empties the singleton before each test, so the counts and the badge start from zero.
        for (DownloadTask t : manager.getTasks()) {
            manager.removeTask(t);
        }
    }

    @After
    public void tearDown() {
        AdNetwork.HYTECH.clear();
        AdNetwork.APP_ADS.clear();
        BackendServer.stop();
    }

    /**
     * DOWN and UP at the same point and time with no looper idle; callers idle afterwards to let
     * the resulting dialog appear.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * App name shown in the i-th attached row of the task list.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void floatButtonOpensSortedTaskListAndGiveUpRemovesOne() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardDownloadTaskFloatView floatView = new RewardDownloadTaskFloatView(activity);
        activity.setContentView(floatView);
        assertEquals(View.GONE, floatView.getVisibility());

        // Adding t3 and then removing a fresh but equal instance leaves two tasks. So removeTask
        // matches by value, not by identity, and the badge reads 2.
        manager.addTask(new DownloadTask("t1", "com.b", "B", null, 1));
        manager.addTask(new DownloadTask("t2", "com.a", "A", null, 1));
        manager.addTask(new DownloadTask("t3", "com.c", "C", null, 0));
        manager.removeTask(new DownloadTask("t3", "com.c", "C", null, 0));
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals("2", floatView.tipView.getText().toString());

        tap(floatView.findViewById(R.id.float_icon_container));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskDialog);
        RecyclerView list = dialog.findViewById(R.id.task_list);
        // Rows come out as A before B, although B was added first.
        assertEquals("A", row(list, 0));
        assertEquals("B", row(list, 1));

        // Re-adding t1 with a different last argument replaces the existing task rather than
        // adding a third. B moves to the top, and its row shows the install button instead of the
        // reward button.
        manager.addTask(new DownloadTask("t1", "com.b", "B", null, -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", row(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.install_btn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.get_reward_btn).getVisibility());

        // close_btn opens a GiveUpTaskDialog; confirming with ok_btn removes that task from the
        // manager, the list and the badge, leaving only A.
        list.getChildAt(0).findViewById(R.id.close_btn).performClick();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertTrue(giveUp instanceof GiveUpTaskDialog);
        giveUp.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getTasks().size());
        assertEquals(1, list.getChildCount());
        assertEquals("A", row(list, 0));
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals("1", floatView.tipView.getText().toString());
    }

    @Test
    public void appAdDownloadIsATaskThatInstallsThenClaimsItsReward() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        // Sends server calls to the local BackendServer. user is the backend record for this
        // device's phone id, and its coin count is checked at the end.
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        BackendServer.User user = BackendServer.user(AppSettings.getPhoneId(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        RewardDownloadTaskFloatView floatView = new RewardDownloadTaskFloatView(activity);
        content.addView(floatView);
        activity.setContentView(content);

        AdNetwork.HYTECH.put("hy-app", 1);
        AdNetwork.APP_ADS.add("hy-app");
        AdParams params = new AdParams();
        params.setBannerContainer(content);
        RewardAdLoader loader = new RewardAdLoader(activity, "hy-app", params, new AdListener() {
        });
        loader.load();
        shadowOf(Looper.getMainLooper()).idle();
        ((HyNativeAd) loader.getNativeADData()).handle.onClick(content);
        assertEquals("1", floatView.tipView.getText().toString());
        DownloadTask task = manager.getTasks().get(0);
        assertTrue(task.getAppName().startsWith("Apphy-app-"));

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The task id is the DownloadManager id, so it parses as a long and finds the shadow
        // request.
        long id = Long.parseLong(task.getTaskId());
        // Marking that request successful and broadcasting ACTION_DOWNLOAD_COMPLETE for its id
        // makes the SDK start an activity with the APK MIME type.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        tap(floatView.findViewById(R.id.float_icon_container));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.task_list);
        // The install button opens the downloaded file again by its DownloadManager URI.
        list.getChildAt(0).findViewById(R.id.install_btn).performClick();
        assertEquals(downloads.getUriForDownloadedFile(id), shadowOf(app).getNextStartedActivity().getData());

        // Installing hy.app and broadcasting ACTION_PACKAGE_ADDED for it makes the row's reward
        // button visible.
        PackageInfo info = new PackageInfo();
        info.packageName = "hy.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:hy.app")));
        shadowOf(Looper.getMainLooper()).idle();
        View reward = list.getChildAt(0).findViewById(R.id.get_reward_btn);
        assertEquals(View.VISIBLE, reward.getVisibility());
        reward.performClick();
        // The claim makes a request to the backend; poll up to 500 rounds of idle plus 10 ms until
        // the manager has dropped the task.
        for (int i = 0; i < 500 && !manager.getTasks().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A successful claim removes the last task, hides the float view, credits 50 coins and
        // records hy.app with AdGuideInstallAppManager.
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, floatView.getVisibility());
        assertEquals(50, user.coin);
        assertEquals("[hy.app]", AdGuideInstallAppManager.getInstance().getAdGuideInstallAppDataList(5).toString());
    }
}
