/*
 * Robolectric tests cover the wheel feature's dialogs against BackendServer and the AdNetwork
 * stub: red-packet claims through a video ad, the close-button countdown, the result dialog's
 * values, the once-only extra red packet, and the lottery-count gate on extra rewards. Each test
 * instance registers itself on the default EventBus, so every WheelEvent posted during a test
 * lands in events. tearDown undoes every static change: it unregisters the instance, stops the
 * server, empties AdNetwork.UNFILLED and restores WheelEndpoints.secondTime to 3. Otherwise an
 * unfilled ad id or a shortened countdown would leak into later tests.
 */
package com.obraren.sceneadsdk.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.wheel.data.WheelDataBean;
import com.obraren.sceneadsdk.wheel.dialog.ExtraRedPacketDialog;
import com.obraren.sceneadsdk.wheel.dialog.ExtraRewardDialog;
import com.obraren.sceneadsdk.wheel.dialog.NoneAdvertisementDialog;
import com.obraren.sceneadsdk.wheel.dialog.RedPacketDialog;
import com.obraren.sceneadsdk.wheel.dialog.RedpacketResultDialog;
import com.obraren.sceneadsdk.wheel.dialog.WheelIdiomTipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adnet.AdNetwork;
import backend.BackendServer;
import backend.WheelEndpoints;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.internal.wheel.event.WheelEvent;
import sdk.scene.internal.wheel.net.WheelNetManager;

@RunWith(RobolectricTestRunner.class)
public class WheelDialogsTest {

    private Activity activity;
    private BackendServer.User user;
    /**
     * Filled by onWheelEvent; extraRewardDialog clears it so the first entry is the answer to its
     * own request.
     */
    private final List<WheelEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = BackendServer.user(AppSettings.getPhoneId(activity));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BackendServer.stop();
        AdNetwork.UNFILLED.clear();
        WheelEndpoints.secondTime = 3;
    }

    @Subscribe
    public void onWheelEvent(WheelEvent event) {
        events.add(event);
    }

    /**
     * Each round runs the main-looper tasks that are already queued, then sleeps 10 ms so network
     * threads can post results. After 500 rounds the final assert fails the test.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets handlers posted by the click run before the caller asserts.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the newest dialog is a result dialog other than before, then until its balance
     * line is filled in. That line arrives only with the server's response, so reading it sooner
     * would see stale text.
     */
    private RedpacketResultDialog resultDialog(Dialog before) throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() instanceof RedpacketResultDialog && ShadowDialog.getLatestDialog() != before);
        RedpacketResultDialog result = (RedpacketResultDialog) ShadowDialog.getLatestDialog();
        until(() -> text(result, R.id.remain_money_tv).startsWith("现金豆余额"));
        return result;
    }

    @Test
    public void redPacketVideoClaimRaisesBalanceByShownAmount() throws Exception {
        user.coin = 1000;
        RedPacketDialog dialog = new RedPacketDialog(activity);
        // "641" is the ad id passed through the dialog; the shown amount comes from the first
        // argument.
        dialog.show(300, "641");
        assertEquals("300", text(dialog, R.id.reward_money));

        // Marking "641" unfilled makes the video step fail, and the dialog reports it with a toast
        // instead of claiming. Clearing the mark lets the next click go through.
        AdNetwork.UNFILLED.add("641");
        click(dialog, R.id.lottie_view);
        until(() -> "奖励还未准备好，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        AdNetwork.UNFILLED.clear();

        click(dialog, R.id.lottie_view);
        RedpacketResultDialog result = resultDialog(dialog);
        // The award is read from the result dialog, not assumed to be 300. The server balance must
        // equal the seed plus that amount, and the balance line must quote the server value.
        int award = Integer.parseInt(text(result, R.id.reward_tv));
        assertEquals(1000 + award, user.coin);
        assertEquals("现金豆余额:" + user.coin, text(result, R.id.remain_money_tv));
        // While the result dialog shows, the red packet's content is hidden; continue then closes
        // both dialogs.
        assertEquals(View.GONE, dialog.getContentView().getVisibility());

        click(result, R.id.continue_btn);
        assertFalse(result.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeButtonFollowsServerCountdown() throws Exception {
        // The server returns a 2-second countdown. The close button stays invisible while
        // remainSeconds starts at 2 and becomes visible when the countdown ends.
        WheelEndpoints.secondTime = 2;
        RedPacketDialog dialog = new RedPacketDialog(activity);
        dialog.show(100, "641");
        View close = dialog.findViewById(R.id.close_btn);
        until(() -> dialog.remainSeconds == 2);
        assertEquals(View.INVISIBLE, close.getVisibility());
        until(() -> close.getVisibility() == View.VISIBLE);
        click(dialog, R.id.close_btn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resultDialogShowsCoinsAndCashValue() throws Exception {
        RedpacketResultDialog result = new RedpacketResultDialog(activity);
        // The two cases fix both scale and rounding: 12345 must read ≈1.23 and 50 must read ≈0.01
        // rather than 0.00.
        result.show("12345");
        assertEquals("12345", text(result, R.id.reward_tv));
        assertEquals("(≈1.23元)", text(result, R.id.tv_exchange));
        result.dismiss();
        result.show("50");
        assertEquals("(≈0.01元)", text(result, R.id.tv_exchange));
    }

    @Test
    public void extraRedPacketClaimsOnceAndRefreshesWheel() throws Exception {
        // A lottery count of 5 is seeded before the claim; the claim credits 200 and triggers a
        // WHAT_DATA event that refreshes the wheel.
        user.state(WheelEndpoints.Wheel.class).lotteryCount = 5;
        ExtraRedPacketDialog dialog = new ExtraRedPacketDialog(activity);
        dialog.show(200, 1, "641");
        click(dialog, R.id.lottie_view);
        RedpacketResultDialog result = resultDialog(dialog);
        assertEquals("200", text(result, R.id.reward_tv));
        assertEquals(200, user.coin);
        until(() -> events.stream().anyMatch(e -> e.getWhat() == WheelEvent.WHAT_DATA));
        click(result, R.id.continue_btn);
        assertFalse(dialog.isShowing());

        // A second dialog with the same arguments is refused by the server. It shows a toast,
        // stays open and leaves the balance at 200.
        ExtraRedPacketDialog again = new ExtraRedPacketDialog(activity);
        again.show(200, 1, "641");
        click(again, R.id.lottie_view);
        until(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200, user.coin);
        assertTrue(again.isShowing());
    }

    /**
     * Clearing before the request ensures that events.get(0) is this fetch's answer. The dialog is
     * built from the first extra config in the returned wheel data.
     */
    private ExtraRewardDialog extraRewardDialog() throws InterruptedException {
        events.clear();
        WheelNetManager.getIns(activity).requestWheelData();
        until(() -> !events.isEmpty());
        WheelDataBean data = (WheelDataBean) events.get(0).getData();
        ExtraRewardDialog dialog = new ExtraRewardDialog(activity);
        dialog.setExtraData(data.getExtConfigs().get(0));
        dialog.show();
        return dialog;
    }

    @Test
    public void extraRewardClaimsWhenAllowedAndClosesOnEvent() throws Exception {
        // With the default lottery count the first tier is locked. The button does nothing
        // visible, so the code sleeps and idles to give any request time, then checks that the
        // dialog stays open and no coins were paid.
        ExtraRewardDialog locked = extraRewardDialog();
        assertEquals("200", text(locked, R.id.reward));
        assertEquals("现金豆", text(locked, R.id.reward_unit));
        assertEquals("玩大抽奖达到5次", text(locked, R.id.play_times));
        click(locked, R.id.get_reward_btn);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked.isShowing());
        assertEquals(0, user.coin);
        locked.dismiss();

        // A count of 6 unlocks the tier. The claim still completes with ad "69" marked unfilled,
        // closing the dialog and crediting 200.
        user.state(WheelEndpoints.Wheel.class).lotteryCount = 6;
        AdNetwork.UNFILLED.add("69");
        ExtraRewardDialog dialog = extraRewardDialog();
        click(dialog, R.id.get_reward_btn);
        until(() -> !dialog.isShowing());
        assertEquals(200, user.coin);
        dialog.destroy();

        // A fresh fetch after the claim shows the next tier's reward of 500.
        ExtraRewardDialog next = extraRewardDialog();
        assertEquals("500", text(next, R.id.reward));
    }

    @Test
    public void noAdDialogHandsChoiceToCallback() {
        int[] closed = {0};
        // The array lets the lambda count callback runs; one click must dismiss the dialog and
        // call back exactly once.
        NoneAdvertisementDialog dialog = new NoneAdvertisementDialog(activity, () -> closed[0]++);
        dialog.show();
        click(dialog, R.id.sceneAdSdk_noneAdDialogAgain);
        assertFalse(dialog.isShowing());
        assertEquals(1, closed[0]);
    }

    @Test
    public void idiomTipOpensIdiomQuiz() {
        WheelIdiomTipDialog dialog = new WheelIdiomTipDialog(activity);
        dialog.show();
        assertEquals("语游戏，赚取更多现金豆", text(dialog, R.id.tv_content_second_line));
        // The jump button starts IdiomAnswerActivity from the host activity and dismisses the tip.
        click(dialog, R.id.tv_jump_idiom_btn);
        assertEquals("com.obraren.sceneadsdk.idiom_answer.IdiomAnswerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

}
