/*
 * Robolectric tests for LuckReversalActivity's card draw (copper, silver and gold rounds) against
 * BackendServer and the AdNetwork fake. The static sets AdNetwork.UNFILLED and APP_ADS decide
 * which ad positions fail to fill and which fill with an app to install, and that choice picks the
 * card a round shows. goldNext plays one copper round so the app takes in a gold probability of
 * 100 from the server, and a later round then draws gold. round builds the activity, waits for the
 * expected card and hands back the LuckReversalView through an array.
 */
package com.obraren.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.WinningDialog.GeneralWinningDialog;
import com.obraren.sceneadsdk.luck_reversal.LuckReversalActivity;
import com.obraren.sceneadsdk.luck_reversal.view.LuckReversalView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adnet.AdNetwork;
import backend.BackendServer;
import backend.LuckEndpoints;
import sdk.lib.business.net.AppSettings;
import sdk.scene.core.ad.data.base.BaseNativeAd;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.lib.business.net.ServerConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckReversalTest {

    private BackendServer.User user;

    @Before
    public void setUp() {
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        user = BackendServer.user(AppSettings.getPhoneId(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // Both ad sets are static, so they are cleared here to keep one test's ad setup from
        // leaking into the next.
        BackendServer.stop();
        AdNetwork.UNFILLED.clear();
        AdNetwork.APP_ADS.clear();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Unlike a plain idle, this advances the looper clock 600 ms each round, so delayed
            // posts such as card reveal timers run too.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The controller is returned so callers can drive the lifecycle, and the view goes out through
     * card[0].
     */
    private static ActivityController<LuckReversalActivity> round(View[] card, int cardId) throws InterruptedException {
        ActivityController<LuckReversalActivity> host = Robolectric.buildActivity(LuckReversalActivity.class).setup();
        await(() -> host.get().findViewById(cardId).getVisibility() == View.VISIBLE);
        card[0] = host.get().findViewById(R.id.luck_reversal_view);
        return host;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A copper round (no ad at all) that also hands the app the server's gold probability. */
    private void goldNext() throws InterruptedException {
        // Taken in by the copper round below, so the next round draws a gold card.
        user.state(LuckEndpoints.Luck.class).goldProbability = 100;
        // With both positions unfilled the round has no ad at all and shows the copper card.
        AdNetwork.UNFILLED.add("33");
        AdNetwork.UNFILLED.add("32");
        round(new View[1], R.id.sceneadsdk_copper).destroy();
        // Cleared so that later rounds fill their ads again.
        AdNetwork.UNFILLED.clear();
    }

    @Test
    public void silverRoundShowsServerCoinsAndDoublesByVideo() throws Exception {
        // Only this position is left unfilled, which is expected to give the silver card.
        AdNetwork.UNFILLED.add("33");
        View[] view = new View[1];
        Activity host = round(view, R.id.sceneadsdk_silver).get();
        int coin = user.coin;
        // The server picks the award between 30 and 80 inclusive, and the card must show that
        // exact value.
        assertTrue(coin >= 30 && coin <= 80);
        await(() -> text(host, R.id.sceneadsdk_silver_view).equals(String.valueOf(coin)));
        assertEquals("现金豆", text(host, R.id.sceneadsdk_silver_view_unit));
        assertEquals("X2", text(host, R.id.sceneadsdk_silver_btn_tag));
        AppStart.save(host, "luck_silver");

        host.findViewById(R.id.sceneadsdk_silver_btn).performClick();
        await(() -> text(host, R.id.sceneadsdk_silver_btn).equals(LuckReversalView.DOUBLED_LABEL));
        await(() -> text(host, R.id.sceneadsdk_silver_view).equals(String.valueOf(coin * 2)));
        // The balance holds only this round's award, so a coin of 45 is expected to become 90 both
        // on the card and on the server.
        assertEquals(coin * 2, user.coin);
        assertEquals(View.GONE, host.findViewById(R.id.sceneadsdk_silver_btn_tag).getVisibility());
        AppStart.save(host, "luck_silver_doubled");
    }

    @Test
    public void goldInstallCardOpensAfterInstallAndClaimsOnce() throws Exception {
        goldNext();
        // Filling this position with an app ad turns the gold card into an install card.
        AdNetwork.APP_ADS.add("33");
        View[] view = new View[1];
        Activity host = round(view, R.id.sceneadsdk_gold).get();
        AppStart.save(host, "luck_gold");
        int before = user.coin;
        // The award is the second element of the first gold card the server recorded for this
        // user.
        int award = user.state(LuckEndpoints.Luck.class).goldCards.values().iterator().next()[1];
        assertEquals(String.valueOf(award), text(host, R.id.sceneadsdk_gold_view));
        assertTrue(text(host, R.id.sceneadsdk_install_btn).startsWith("安装赚" + award));

        TextView button = host.findViewById(R.id.sceneadsdk_install_btn);
        button.performClick();
        // A broadcast for some other package must leave the button unchanged.
        host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));
        shadowOf(getMainLooper()).idle();
        assertTrue(button.getText().toString().startsWith("安装赚"));

        String pkg = "adnet.app.p33";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // A launcher entry for the ad's package lets the view resolve and open the installed app.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(getMainLooper()).idle();
        // Installing the ad's own package switches the button to its open-and-claim label.
        assertEquals("打开领取现金豆", button.getText().toString());

        button.performClick();
        // The first tap opens the installed app; the second tap claims and closes the page.
        assertEquals(pkg, shadowOf(host).getNextStartedActivity().getPackage());
        button.performClick();
        await(host::isFinishing);
        // The sleep and idle give any duplicate claim time to land, so the balance check proves
        // the award was paid once.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(before + award, user.coin);
    }

    @Test
    public void goldShowAdCardClaimsAfterTwentySecondsAndShowsWinningDialog() throws Exception {
        goldNext();
        View[] view = new View[1];
        Activity host = round(view, R.id.sceneadsdk_gold).get();
        // Without an app ad the gold card asks the user to view an ad instead.
        assertTrue(text(host, R.id.sceneadsdk_install_btn).startsWith("立即赚"));
        int before = user.coin;
        int award = user.state(LuckEndpoints.Luck.class).goldCards.values().iterator().next()[1];

        View ad = host.findViewById(R.id.sceneadsdk_glob_install_ad);
        ad.performClick();
        // Regaining focus right after the click does not claim; it only animates the recommend
        // tip.
        view[0].dispatchWindowFocusChanged(true);
        assertTrue(host.findViewById(R.id.sceneadsdk_recommend_tip).getAnimation() != null);
        ad.performClick();
        Field clickTime = LuckReversalView.class.getDeclaredField("clickTime");
        clickTime.setAccessible(true);
        // Moving the private click time back 20,000 ms makes the next focus gain look twenty
        // seconds after the click, which triggers the claim.
        clickTime.setLong(view[0], clickTime.getLong(view[0]) - 20_000);
        view[0].dispatchWindowFocusChanged(true);
        await(host::isFinishing);
        assertEquals(before + award, user.coin);

        // The winning dialog is started from the application context, so the intent is taken from
        // there and built by hand.
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity winning = Robolectric.buildActivity(GeneralWinningDialog.class, dialog).setup().get();
        assertEquals("幸运翻牌", text(winning, R.id.winning_title));
        assertEquals("+" + award + "现金豆", text(winning, R.id.winning_reward));
        assertEquals("继续抽奖", text(winning, R.id.winning_more_btn));
        AppStart.save(winning, "luck_winning");
    }

    @Test
    public void goldDrawWithoutNativeAdDataShowsTheSilverCard() throws Exception {
        goldNext();
        // Created but not started, so the loader can be swapped before the later lifecycle steps
        // run.
        ActivityController<LuckReversalActivity> host = Robolectric.buildActivity(LuckReversalActivity.class).create();
        Field worker = LuckReversalView.class.getDeclaredField("downloadAdWorker");
        worker.setAccessible(true);
        // The replacement returns no native data, and the test expects the round to fall back to
        // the silver card.
        worker.set(host.get().findViewById(R.id.luck_reversal_view), new RewardAdLoader(host.get(), LuckReversalView.DOWNLOAD_AD_POSITION) {
            @Override
            public BaseNativeAd<?> getNativeADData() {
                return null; // an ad of a kind that carries no native data
            }
        });
        host.start().resume().visible();
        await(() -> host.get().findViewById(R.id.sceneadsdk_silver).getVisibility() == View.VISIBLE);
    }

    @Test
    public void giveUpShowsInterstitialThenClosesAndDestroyReleases() throws Exception {
        goldNext();
        View[] view = new View[1];
        ActivityController<LuckReversalActivity> controller = round(view, R.id.sceneadsdk_gold);
        Activity host = controller.get();
        // Logs are cleared and the looper drained so that only log lines written after the give-up
        // tap count.
        ShadowLog.clear();
        shadowOf(getMainLooper()).idle();
        host.findViewById(R.id.sceneadsdk_abort).performClick();
        // Giving up finishes the page at once, while the interstitial's close is logged later
        // under LOG_TAG.
        assertTrue(host.isFinishing());
        await(() -> ShadowLog.getLogsForTag(LuckReversalView.LOG_TAG).stream().anyMatch(l -> l.msg.equals("onAdClosed")));
        // The view stays registered with EventBus until the activity is destroyed, and destroy
        // unregisters it.
        assertTrue(EventBus.getDefault().isRegistered(view[0]));
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(view[0]));
    }
}
