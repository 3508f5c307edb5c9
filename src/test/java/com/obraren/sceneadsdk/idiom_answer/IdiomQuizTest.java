/*
 * Plays the idiom quiz in IdiomAnswerActivity against BackendServer and IdiomEndpoints. It checks
 * the puzzle shown, the coins awarded, the double-reward rules, the result dialog's states and
 * interstitial flags, the extra-reward list, and the dialog shown on the first back press. setUp
 * launches the quiz through IdiomLauncher, builds the activity from the started intent and waits
 * for a four-tile puzzle. Tests chain answer, checks on the returned result dialog, then next.
 * tearDown restores rightAdInterval to 2, empties AdNetwork.UNFILLED and stops the backend, since
 * all three are static.
 */
package com.obraren.sceneadsdk.idiom_answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.idiom_answer.view.IdiomAnswerExtraRewardDialog;
import com.obraren.sceneadsdk.idiom_answer.view.IdiomAnswerRuleDialog;
import com.obraren.sceneadsdk.idiom_answer.view.result_dialog.IdiomResultDialog;
import com.obraren.test.AppStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import java.util.concurrent.atomic.AtomicReference;

import adnet.AdNetwork;
import backend.BackendServer;
import backend.IdiomEndpoints;
import scene.ad.sdk.idiom.controller.IdiomAnswerController;
import scene.ad.sdk.idiom.view.state.AnimatedRewardState;
import scene.ad.sdk.idiom.view.state.Interaction2State;
import scene.ad.sdk.idiom.view.state.RightAnswerState;
import scene.ad.sdk.idiom.view.state.WrongAnswerState;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.internal.util.IdiomLauncher;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdiomQuizTest {

    private Application app;
    private IdiomAnswerActivity activity;
    /**
     * Backend record for this device's phone id; tests read its coin field directly to check
     * awards.
     */
    private BackendServer.User user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        user = BackendServer.user(AppSettings.getPhoneId(app));
        IdiomLauncher.launchIdiomAnswer(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(IdiomAnswerActivity.class, intent).setup().get();
        // The puzzle arrives from the backend, so wait until topic() has four tiles, with _
        // marking the blank.
        await(() -> topic().length() == 4);
    }

    @After
    public void tearDown() {
        AdNetwork.UNFILLED.clear();
        IdiomEndpoints.rightAdInterval = 2;
        BackendServer.stop();
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper by 50 ms and sleeps 10 ms of
     * real time so backend replies can arrive. That is at most about 15 s of looper time and 3 s
     * of wall time. The final assert fails the test if the condition never held.
     */
    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Looks in the activity first and then in the result dialog's content, because the result
     * texts live in the dialog's window rather than the activity's view tree.
     */
    private String text(int id) {
        IdiomResultDialog dialog = activity.mIdiomAnswerFragment.mIdiomResultDialog;
        View view = activity.findViewById(id);
        if (view == null) {
            view = dialog.resultView.getContainer().findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    /**
     * Joins the puzzle tiles, writing _ for an empty one; tiles 画, 蛇, 添 and an empty tile give
     * 画蛇添_.
     */
    private String topic() {
        ViewGroup topics = activity.findViewById(R.id.topics_view);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < topics.getChildCount(); i++) {
            s.append(((TextView) topics.getChildAt(i)).getText().length() == 0 ? "_" : ((TextView) topics.getChildAt(i)).getText());
        }
        return s.toString();
    }

    /**
     * Waits for the four option tiles and clicks the one whose text equals option. It then waits
     * until the puzzle has changed and shows a blank again, which means the next question has
     * loaded. The fragment reuses its result dialog across answers, so callers may keep the
     * returned instance.
     */
    private IdiomResultDialog answer(String option) {
        String before = topic();
        GridView grid = activity.findViewById(R.id.chose_text_container);
        await(() -> grid.getChildCount() == 4);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().equals(option)) {
                grid.getChildAt(i).performClick();
            }
        }
        await(() -> topic().contains("_") && !topic().equals(before));
        return activity.mIdiomAnswerFragment.mIdiomResultDialog;
    }

    /**
     * Continue is shown only when the dialog's current step is done. After the click, wait for the
     * dialog to close and drain the looper so the next answer starts from a settled screen.
     */
    private void next(IdiomResultDialog dialog) {
        await(() -> dialog.continueBtn.getVisibility() == View.VISIBLE);
        dialog.continueBtn.performClick();
        await(() -> !dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls requestDoubleReward directly, without the button, and returns the JSONObject on
     * success or the message string on failure.
     */
    private Object doubleAgain() {
        AtomicReference<Object> result = new AtomicReference<>();
        IdiomAnswerController.getIns(app).requestDoubleReward(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                result.set(data);
            }

            @Override
            public void onFail(String message) {
                result.set(message);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void rightAnswerAwardsDoublesOnceWrongAnswerAwardsNothing() throws Exception {
        AppStart.save(activity, "IdiomAnswerActivity");
        assertEquals("画蛇添_", topic());
        // The daily count starts at 100 and drops by one for every answer, right or wrong.
        assertEquals("今日剩余答题次数：100次", text(R.id.remain_time_tv));
        await(() -> ((ViewGroup) activity.findViewById(R.id.idiom_answer_bottom_ad_container)).getChildCount() == 1);
        AdNetwork.UNFILLED.add("89");

        // A right answer loads the next puzzle, credits 20 coins on the backend and in the dialog,
        // and sets the correct count to 1.
        IdiomResultDialog dialog = answer("足");
        assertEquals("一心_意", topic());
        assertEquals("回答正确", text(R.id.idiom_result_title));
        await(() -> text(R.id.idiom_result_reward).equals("20"));
        assertEquals(20, user.coin);
        assertEquals("累计答对：1题", text(R.id.idiom_answer_right_tv));

        await(() -> dialog.doubleRewardBtn.getVisibility() == View.VISIBLE);
        // Doubling raises the coins to 40 and hides the button. A second request is refused with a
        // message and leaves the coins at 40.
        dialog.doubleRewardBtn.performClick();
        await(() -> user.coin == 40 && text(R.id.idiom_result_reward).equals("40"));
        assertEquals(View.GONE, dialog.doubleRewardBtn.getVisibility());
        assertEquals("没有可翻倍的奖励", doubleAgain());
        assertEquals(40, user.coin);
        next(dialog);

        // A wrong answer hides the reward layout and earns nothing to double or credit. After two
        // answers the remaining count reads 98.
        answer("二");
        assertEquals("守株待_", topic());
        assertEquals("回答错误，再接再厉", text(R.id.idiom_result_title));
        assertEquals(View.GONE, dialog.resultView.getContainer().findViewById(R.id.idiom_result_reward_layout).getVisibility());
        assertEquals("没有可翻倍的奖励", doubleAgain());
        assertEquals(40, user.coin);
        assertEquals("今日剩余答题次数：98次", text(R.id.remain_time_tv));
    }

    @Test
    public void resultStatesShowInterstitialsByCounts() {
        // One dialog instance is followed through four answers. The first right answer gives
        // RightAnswerState; the second gives AnimatedRewardState, whose continue text changes. The
        // next two answers give Interaction2State and WrongAnswerState.
        IdiomResultDialog dialog = answer("足");
        assertTrue(dialog.currentState instanceof RightAnswerState);
        next(dialog);

        answer("一");
        await(() -> dialog.currentState instanceof AnimatedRewardState);
        assertEquals("领取惊喜奖励", text(R.id.idiom_result_continue));
        // With "88" in UNFILLED, continuing from AnimatedRewardState leaves the gift view hidden
        // and errInteractionReady false.
        AdNetwork.UNFILLED.add("88");
        next(dialog);
        assertEquals(View.GONE, dialog.giftView.getVisibility());
        assertFalse(dialog.errInteractionReady);

        answer("鸟");
        await(() -> dialog.currentState instanceof Interaction2State);
        next(dialog);
        assertFalse(dialog.interaction2Ready);

        // With UNFILLED empty, errInteractionReady becomes true after the wrong answer; adding
        // "88" again before continuing leaves it false.
        AdNetwork.UNFILLED.clear();
        answer("马");
        assertTrue(dialog.currentState instanceof WrongAnswerState);
        await(() -> dialog.errInteractionReady);
        AdNetwork.UNFILLED.add("88");
        next(dialog);
        assertFalse(dialog.errInteractionReady);
    }

    @Test
    public void rightAnswerWithNoRewardAdIntervalKeepsTheRightStateAndDestroyReleasesItsAds() {
        // With rightAdInterval at 0, a right answer stays in RightAnswerState while
        // errInteractionReady still becomes true. destroy must then release both interstitial
        // loaders.
        IdiomEndpoints.rightAdInterval = 0;
        IdiomResultDialog dialog = answer("足");
        await(() -> dialog.errInteractionReady);
        assertTrue(dialog.currentState instanceof RightAnswerState);

        dialog.destroy();
        assertNull(dialog.errInteractionAdLoader);
        assertNull(dialog.interaction2AdLoader);
    }

    @Test
    public void extraRewardRuleAndBackRetention() {
        // The first extra reward needs three more right answers, and the day-reward box shows its
        // amount of 50.
        assertEquals("再答对3题领奖励", text(R.id.answer_num_reward));
        assertEquals("再答对3题\n领50", text(R.id.day_reward_container));
        activity.findViewById(R.id.rule_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IdiomAnswerRuleDialog);

        answer("足");
        answer("一");
        answer("兔");
        assertEquals("领取奖励", text(R.id.answer_num_reward));
        // Three right answers earned 3 × 20 = 60 coins. Claiming the first row adds 50 for a total
        // of 110, marks the row as claimed and raises the next target, so the counter asks for 7
        // more.
        activity.findViewById(R.id.open_extra_reward).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof IdiomAnswerExtraRewardDialog);
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.idiom_extra_reward_list);
        assertEquals("累计答对3题 +50 【领取】", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        await(() -> user.coin == 110 && text(R.id.answer_num_reward).equals("再答对7题领奖励"));
        assertEquals("累计答对3题 +50 【已领取】", ((TextView) list.getChildAt(0)).getText().toString());

        // The first back press does not finish the activity and leaves a dialog showing; the
        // second finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
