/*
 * Robolectric tests that drive the game-area screens (the installed-app reward list, the game
 * centre with its guide layout and packet dialog, and the TuiaActivity ad page) against a local
 * BackendServer, checking both what the screen shows and what the server recorded. setUp clears
 * the cached game index on the BqGameManager singleton, points ServerConfig at the test host and
 * fetches the server-side user keyed by this device's phone id; tearDown stops the server. All
 * tests share the helpers waitFor, touch and text. Background replies land on the main looper, so
 * waitFor is how every test lets them run before asserting.
 */
package com.obraren.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.WinningDialog.GeneralWinningDialog;
import com.obraren.sceneadsdk.WinningDialog.data.GeneralWinningDialogBean;
import com.obraren.sceneadsdk.ad.loader.bqgame.BqGameActivity;
import com.obraren.sceneadsdk.ad.loader.bqgame.GameGuideLayout;
import com.obraren.sceneadsdk.ad.loader.tuia.TuiAHdWebInterface;
import com.obraren.sceneadsdk.ad.loader.tuia.TuiaActivity;
import com.obraren.sceneadsdk.guideAdInstalledAppReward.dialog.AdInstalledAppRewardDialog;
import com.obraren.sceneadsdk.guideAdInstalledAppReward.dialog.InstalledApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import sdk.internal.core.data.AdGuideInstallAppManager;
import sdk.internal.core.guide.util.GuideLimitUtils;
import sdk.internal.core.utils.appinfo.AppInfoUtils;
import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.core.ad.loader.reward.RewardConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAreaTest {

    private Application app;
    /**
     * The server-side record for this device; the server updates it as the app calls in, so tests
     * read coin here instead of trusting the screen.
     */
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton's localResponse is private, so reflection clears it; otherwise a game
        // index fetched in one test would be seen by the next.
        Field index = BqGameManager.class.getDeclaredField("localResponse");
        index.setAccessible(true);
        index.set(BqGameManager.getInstance(), null); // the game index a fresh process has not fetched
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        // Keyed by the phone id the app itself sends, so the app's requests land on this record.
        user = BackendServer.user(AppSettings.getPhoneId(app));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about five
     * seconds plus idle time. It ends with an assertion, so a condition that never holds fails the
     * test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal and the point is (5,5) in the view's own coordinates,
        // which is enough to hit any view that has been laid out.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    private static String text(View root, int id) {
        // Throws if the id is missing under root or is not a TextView, so a wrong id fails loudly.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Registers the package with the shadow package manager so its label can be resolved, and also
     * records it as a guide-installed app; both steps are needed for a row to show a name.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        AdGuideInstallAppManager.getInstance().addAdGuideInstallApp(pkg);
    }

    private Activity openInstalledList() {
        install("com.guide.one", "One");
        install("com.guide.two", "Two");
        // Recorded but never installed. The tests expect only two rows, so this package must not
        // reach the list.
        AdGuideInstallAppManager.getInstance().addAdGuideInstallApp("com.guide.gone");
        ArrayList<InstalledApp> apps = new ArrayList<>();
        for (String pkg : AdGuideInstallAppManager.getInstance().getAdGuideInstallAppDataList(5)) {
            InstalledApp a = new InstalledApp();
            a.setPackageName(pkg);
            a.setAppName(AppInfoUtils.getAppName(app, pkg));
            apps.add(a);
        }
        AdInstalledAppRewardDialog.showAdInstalledDialog(app, apps);
        // showAdInstalledDialog only starts an activity; Robolectric does not launch it, so the
        // page is built from the captured intent.
        return Robolectric.buildActivity(AdInstalledAppRewardDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void installedAppListClaimsOnceAndDropsTheApp() throws Exception {
        Activity page = openInstalledList();
        RecyclerView list = page.findViewById(R.id.app_list_rv);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("One", text(list.getChildAt(0), R.id.app_name_tv));
        assertEquals("Two", text(list.getChildAt(1), R.id.app_name_tv));
        AppStart.save(page, "InstalledAppReward");
        // The first tap below comes before that relayout and should claim nothing; idling lays the
        // list out so the next tap is the real claim.
        list.getAdapter().notifyDataSetChanged(); // a tap before the list lays out again has no position
        list.getChildAt(0).findViewById(R.id.reward_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(0).findViewById(R.id.reward_btn).performClick();
        waitFor(() -> list.getChildCount() == 1);
        // The claim starts a winning dialog activity; its bean carries the reward and flow
        // position the tests check.
        Intent winning = shadowOf(app).getNextStartedActivity();
        GeneralWinningDialogBean bean = (GeneralWinningDialogBean) winning.getSerializableExtra(GeneralWinningDialog.EXTRA_BEAN);
        assertEquals(50, bean.reward);
        assertEquals("514", bean.flowPosition);
        assertEquals("Two", text(list.getChildAt(0), R.id.app_name_tv));
        assertEquals(50, user.coin);
        // Three packages were recorded, yet one entry is left, so both the claimed app and the
        // never-installed one are expected to be gone.
        assertEquals(1, AdGuideInstallAppManager.getInstance().getAdGuideInstallAppDataList(5).size());
        // With a row left the page stays open; only claiming the last row closes it.
        assertFalse(page.isFinishing());

        list.getChildAt(0).findViewById(R.id.reward_btn).performClick();
        waitFor(page::isFinishing);
        // Two claims of 50 each give 100 on the server.
        assertEquals(100, user.coin);
    }

    @Test
    public void dailyGuideLimitClosesTheListWithAppsLeft() throws Exception {
        // Runs TOTAL_LIMIT_BY_DAY - 1 times, leaving exactly one guide count for the day; with a
        // limit of 3 it counts twice.
        for (int i = 1; i < GuideLimitUtils.TOTAL_LIMIT_BY_DAY; i++) {
            GuideLimitUtils.countLimitNumByDay(app);
        }
        Activity page = openInstalledList();
        RecyclerView list = page.findViewById(R.id.app_list_rv);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.reward_btn).performClick();
        // Hitting the daily limit closes the page even though the second app is still listed, as
        // the size check below shows.
        waitFor(page::isFinishing);
        assertEquals(1, AdGuideInstallAppManager.getInstance().getAdGuideInstallAppDataList(5).size());
    }

    /**
     * Each call builds a new BqGameActivity. The guide is found as the parent of the progress
     * bubble, and the wait covers its delayed appearance.
     */
    private GameGuideLayout openGuide() throws Exception {
        BqGameActivity page = Robolectric.buildActivity(BqGameActivity.class).setup().get();
        GameGuideLayout guide = (GameGuideLayout) page.findViewById(R.id.progress_container).getParent();
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        return guide;
    }

    @Test
    public void guideTipShowsOnceAndItsBubbleOpensEarnedPackets() throws Exception {
        // The tip appears on the first opening only. The second page built on the next line has no
        // tip view at all, so the "shown" state outlives the activity.
        assertTrue(text(openGuide(), R.id.tip).startsWith("连续玩游戏可获得现金豆"));
        GameGuideLayout guide = openGuide();
        assertNull(guide.findViewById(R.id.tip));
        View bubble = guide.findViewById(R.id.progress_container);
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the bubble before any packet is earned must open no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Twenty touches on the guide are expected to earn exactly one packet, shown as count "1".
        for (int i = 0; i < 20; i++) {
            touch(guide, MotionEvent.ACTION_DOWN);
        }
        waitFor(() -> "1".equals(text(guide, R.id.count_tv)));
        touch(bubble, MotionEvent.ACTION_DOWN);
        touch(bubble, MotionEvent.ACTION_UP);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With a packet waiting, the bubble tap opens the dialog, uses up the packet (count back
        // to "0", extra view removed) and credits 20 coins.
        assertEquals("本次玩游戏奖励20现金豆", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.reward_tip));
        waitFor(() -> "0".equals(text(guide, R.id.count_tv)));
        assertNull(guide.progressBar.getExtraView());
        assertEquals(20, user.coin);
        ShadowDialog.getLatestDialog().findViewById(R.id.earn_mode_btn).performClick();
        // The earn-mode button updates the page's reward display to the credited total.
        waitFor(() -> "20".equals(text(guide.getRootView().findViewById(R.id.reward_container), R.id.reward)));
    }

    @Test
    public void gameCentreListsGamesWithoutTheBackend() throws Exception {
        // The server is stopped before the page is created, so the four games must come from data
        // bundled with the app. The reward panel stays hidden when there is no balance to show.
        BackendServer.stop();
        BqGameActivity page = Robolectric.buildActivity(BqGameActivity.class).setup().get();
        ViewGroup games = page.findViewById(R.id.gameView);
        waitFor(() -> games.getChildCount() == 4);
        assertEquals(View.GONE, page.findViewById(R.id.reward_container).getVisibility());
    }

    @Test
    public void gameCentreAutoOpensEarnsAndClaimsRedPackets() throws Exception {
        // Aligns the shadowed clock with the host's wall clock so date-based logic in the page
        // sees the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ActivityController<BqGameActivity> controller = Robolectric.buildActivity(BqGameActivity.class).setup();
        BqGameActivity page = controller.get();
        ViewGroup games = page.findViewById(R.id.gameView);
        waitFor(() -> games.getChildCount() == 4);
        // Opening the game centre auto-starts the first game, named "2048".
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals("2048", game.getStringExtra("name"));
        GameGuideLayout guide = (GameGuideLayout) page.findViewById(R.id.progress_container).getParent();
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        AppStart.save(page, "BqGame");

        for (int i = 0; i < 20; i++) {
            touch(guide, MotionEvent.ACTION_DOWN);
        }
        waitFor(() -> "1".equals(text(guide, R.id.count_tv)));
        // An earned packet puts an extra view on the progress bar; the dialog below is reached by
        // returning to the page, not by tapping.
        assertTrue(guide.progressBar.getExtraView() != null);
        // Pausing and resuming stands in for coming back from the game, which triggers the
        // open-all request and its dialog.
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("本次玩游戏奖励20现金豆", text(root, R.id.reward_tip));
        assertEquals("今天已获得20现金豆", text(root, R.id.today_reward_tip));
        assertEquals("20", text(page.findViewById(R.id.reward_container), R.id.reward));
        assertEquals(20, user.coin);

        root.findViewById(R.id.video_reward_btn).performClick();
        // The video button doubles the award: today's total goes from 20 to 40, the tip changes
        // and the button hides so it can be used only once.
        waitFor(() -> text(root, R.id.today_reward_tip).equals("今天已获得40现金豆"));
        assertEquals("额外奖励20现金豆", text(root, R.id.reward_tip));
        assertEquals(View.GONE, root.findViewById(R.id.video_reward_btn).getVisibility());
        root.findViewById(R.id.earn_mode_btn).performClick();
        waitFor(() -> "40".equals(text(page.findViewById(R.id.reward_container), R.id.reward)));
        // The page total and the server balance both reach 40.
        assertEquals(40, user.coin);
    }

    @Test
    public void openAllReplyAfterTheGameCentreClosesShowsNoDialog() throws Exception {
        ActivityController<BqGameActivity> controller = Robolectric.buildActivity(BqGameActivity.class).setup();
        GameGuideLayout guide = (GameGuideLayout) controller.get().findViewById(R.id.progress_container).getParent();
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 20; i++) {
            touch(guide, MotionEvent.ACTION_DOWN);
        }
        waitFor(() -> "1".equals(text(guide, R.id.count_tv)));
        // The whole lifecycle run, from resume to destroy, happens inside this block, so the page
        // is already destroyed when the reply is handled.
        synchronized (BackendServer.class) { // the open-all reply comes once the page is gone
            controller.pause().resume().pause().stop().destroy();
        }
        // The server still credits the packet even though the page is gone.
        waitFor(() -> user.coin == 20);
        // The sleep and idle let any late main-thread callback run before checking that no dialog
        // was shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tuiaScreenShowsItsAdAndHandsBackToIt() throws Exception {
        List<String> events = new ArrayList<>();
        // The listener is a static field, so it receives events from every TuiaActivity built
        // below; the list records their order.
        TuiaActivity.sEventListener = new TuiaActivity.TuiaEventListener() {
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
        };
        // Without a slot id extra the page finishes at once and reports only a close.
        assertTrue(Robolectric.buildActivity(TuiaActivity.class).setup().get().isFinishing());
        assertEquals("[close]", events.toString());

        Intent intent = new Intent(app, TuiaActivity.class).putExtra(TuiaActivity.KEY_SLOT_ID, "slot7");
        TuiaActivity page = Robolectric.buildActivity(TuiaActivity.class, intent).setup().get();
        waitFor(() -> events.contains("show"));
        ViewGroup content = page.findViewById(android.R.id.content);
        // The ad is the first child of the content view, and its text includes the slot id from
        // the intent.
        TextView ad = (TextView) content.getChildAt(0);
        assertEquals("Interactive ad slot7", ad.getText().toString());
        AppStart.save(page, "Tuia");
        ad.performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed without finishing and the ad stays; only the second
        // closes the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Interactive ad slot7", ad.getText().toString());
        assertFalse(page.isFinishing());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
        assertEquals("[close, show, click, close]", events.toString());

        // A one-element array, because the lambda can only capture an effectively final variable.
        boolean[] closed = {false};
        TuiAHdWebInterface bridge = new TuiAHdWebInterface(page, new WebView(page), () -> closed[0] = true);
        // The flag is static, so it is reset here to prove that this reward call is what sets it.
        RewardConfig.sRewardFinish = false;
        bridge.close();
        bridge.reward("{}");
        assertTrue(closed[0] && RewardConfig.sRewardFinish);
    }
}
