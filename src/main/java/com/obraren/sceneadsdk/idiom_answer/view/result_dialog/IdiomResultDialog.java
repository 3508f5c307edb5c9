/*
 * Shows the outcome of one idiom answer as a full-screen dialog and runs the ads that go with it.
 * show(data) stores the coin amount, multiplier, delay and right/wrong flag, then onCreate builds
 * the classic or new-style ResultView and onStart renders the right or wrong state and starts
 * loading the bottom banner, double-reward, error interstitial and second interstitial ads. Ad
 * load callbacks can replace currentState, and the continue button hands its click to whatever
 * state is current. The states call back through the ResultDialogHost methods (showErrInteraction,
 * showInteraction2, close, showGiftAnim, button rendering). destroy() is separate from dismiss and
 * releases the loaders and states.
 */
package com.obraren.sceneadsdk.idiom_answer.view.result_dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.config.data.ConfigBean;
import com.obraren.sceneadsdk.idiom_answer.data.AnswerResultData;
import com.obraren.sceneadsdk.video_ad_transition.data.VideoAdTransitionBean;
import com.obraren.sceneadsdk.view.CommonRewardGiftView;

import sdk.core.module.config.ConfigManager;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.core.view.BaseDialog;
import scene.ad.sdk.idiom.controller.IdiomAnswerController;
import scene.ad.sdk.idiom.view.ResultDialogHost;
import scene.ad.sdk.idiom.view.content.ClassicResultView;
import scene.ad.sdk.idiom.view.content.NewStyleResultView;
import scene.ad.sdk.idiom.view.content.ResultView;
import scene.ad.sdk.idiom.view.state.AnimatedRewardState;
import scene.ad.sdk.idiom.view.state.Interaction2State;
import scene.ad.sdk.idiom.view.state.ResultState;
import scene.ad.sdk.idiom.view.state.RewardState;
import scene.ad.sdk.idiom.view.state.RightAnswerState;
import scene.ad.sdk.idiom.view.state.WrongAnswerState;
import shared.app.sdk.ad.AdParams;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.scene.core.thread.ThreadUtils;
import scene.ad.sdk.transition.VideoAdTransitionController;
import sdk.scene.core.util.ViewUtils;

/**
 * 答题结果弹框
 */
public class IdiomResultDialog extends BaseDialog implements View.OnClickListener, ResultDialogHost {

    /**
     * Created on the first showGiftAnim call and added to rootView once, then reused for later
     * animations.
     */
    public CommonRewardGiftView giftView;

    /**
     * 答对的金币数
     */
    public int awardCoin;

    /**
     * 继续按钮延迟显示的时间
     */
    public long showTime;

    /**
     * 是否答题正确
     */
    public boolean answerStatus;

    /**
     * 奖励倍数
     */
    public int multiple;

    /**
     * 答错间隔插屏广告是否准备就绪
     */
    public boolean errInteractionReady;

    /**
     * 答对N次后的间隔插屏广告准备是否就绪
     */
    public boolean interaction2Ready;

    /**
     * 答错间隔插屏广告
     */
    public RewardAdLoader errInteractionAdLoader;

    /**
     * 间隔插屏广告(答对N次)
     */
    public RewardAdLoader interaction2AdLoader;

    /**
     * Created only when the answer is right; onClick ignores the double button while this is still
     * null.
     */
    public RewardAdLoader doubleRewardAdLoader;

    /**
     * Built once on the first onStart and kept, so later onStart calls only call load again on the
     * same loader.
     */
    public RewardAdLoader bottomAdLoader;

    /**
     * Built in onCreate; onStart and the ad callbacks use it, and onStart does so without a null
     * check.
     */
    public ResultView resultView;

    /**
     * Read from the local config; when a reward ad is due it picks AnimatedRewardState over
     * RewardState.
     */
    public boolean idiomAnimation = false;

    public Activity activity;

    public View continueBtn;

    public View doubleRewardBtn;



    /**
     * Host callbacks from the states; the null check covers calls made before onCreate has built
     * the view.
     */
    @Override
    public void renderContinueBtn(boolean disAbled) {
        if (resultView != null) {
            resultView.renderContinueBtn(disAbled);
        }
    }

    @Override
    public void setContinueBtnText(String text) {
        if (resultView != null) {
            resultView.setContinueBtnText(text);
        }
    }

    /**
     * 回答错误弹框
     */
    public ResultState wrongState = new WrongAnswerState(this);

    /**
     * 回答正确状态
     */
    public ResultState rightState = new RightAnswerState(this);

    /**
     * 当前状态，默认为回答错误
     */
    public ResultState currentState = wrongState;



    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through a state's
     * handling or close().
     */
    public IdiomResultDialog(Activity activity) {
        super(activity, R.style.TranslucentDialog, R.layout.scenesdk_idiom_result_dialog_container);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreenLayout();

        // With no local config the defaults stand: classic view and no animation.
        ConfigBean configBean = ConfigManager.getInstance(getContext()).getLocalConfigBean();
        boolean isIdiomPopNewStyle = false; //新样式弹窗
        if (configBean != null) {
            idiomAnimation = configBean.isIdiomAnimation();
            isIdiomPopNewStyle = configBean.isIdiomPopNewStyle();
        }
        resultView = createResultView(isIdiomPopNewStyle);
        ((ViewGroup) getContentView()).addView(resultView.getContainer());

        // Either button may be null depending on the view style, so listeners are attached only
        // when present.
        doubleRewardBtn = resultView.getDoubleRewardBtn();
        if (doubleRewardBtn != null) {
            doubleRewardBtn.setOnClickListener(this);
        }

        continueBtn = resultView.getContinuePlayBtn();
        if (continueBtn != null) {
            continueBtn.setOnClickListener(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The double button starts hidden on each show and only reappears after the double-reward
        // ad reports loaded.
        resultView.hideDoubleRewardBtn();
        resultView.hideDoubleRewardBtnTag();

        resultView.onShow();

        // For example showTime 3000 hides continue and shows it after 3000 ms; onStop removes the
        // runnable so it cannot fire after the dialog stops.
        if (showTime > 0) {
            ViewUtils.hide(continueBtn);
            ThreadUtils.runInUIThreadDelayed(showContinueRunnable, showTime);
        } else {
            ViewUtils.show(continueBtn);
        }

        //回答正确时加载双倍领取广告以供使用
        if (answerStatus){
            // Loaded only for right answers; its callback reveals the double button.
            loadDoubleRewardAd();

            //结果显示打金布局
            resultView.showRewardLayout();
            resultView.showRewardDisplay(awardCoin);
            // Starts on the shared right or wrong state; ad callbacks that fire later may replace
            // it.
            currentState = rightState;
        } else {
            //结果显示打X布局
            resultView.hideRewardLayout();
            currentState = wrongState;
        }

        resultView.onAnswerFinish(answerStatus);

        String title = answerStatus ? "回答正确" : "回答错误，再接再厉";
        resultView.setTitle(title);
        // Renders the initial state now; chooseResultState may render again once the error
        // interstitial is ready.
        currentState.render();

        // The bottom banner loads first; the error interstitial load that follows may pick a state
        // at once if already ready, and the second interstitial load after it can replace that
        // state.
        loadBottomAd();

        // 弹框显示后再加载错误插屏广告，这时候要看当前广告是否准备好，如果没有准备好再加载
        loadErrInteractionAd();

        // 加载答对N次广告
        loadInteraction2Ad();
    }


    /**
     * Stretches the window to match the parent in both directions so the content fills the screen.
     */
    private void setFullScreenLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void loadBottomAd() {
        if (bottomAdLoader == null) {
            ViewGroup container = resultView.getBottomAdContainer();
            AdParams option = new AdParams();
            option.setBannerContainer(container);
            bottomAdLoader = new RewardAdLoader(activity, "87", option, new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Returns early once isDestroyed reports true, so no view changes happen on a
                    // destroyed dialog.
                    if (isDestroyed()) {
                        return;
                    }

                    if (bottomAdLoader != null && resultView != null) {
                        resultView.showClickAdTagView();
                        resultView.handleBottomAdShow(bottomAdLoader);
                    }
                }
            });
        }

        bottomAdLoader.load();
    }

    /**
     * The loader is created once and reused; load runs on every right-answer onStart.
     */
    private void loadDoubleRewardAd() {

        if (doubleRewardAdLoader == null) {
            doubleRewardAdLoader = new RewardAdLoader(activity, "89", null, new AdListener(){

                @Override
                public void onAdLoaded() {
                    if (isDestroyed()) {
                        return;
                    }

                    // The button appears only when there are coins to multiply and a positive
                    // multiplier.
                    if (awardCoin > 0 && multiple > 0 && resultView != null) {
                        resultView.showDoubleRewardBtn();
                        resultView.showDoubleRewardBtnTag();
                        resultView.setDoubleNum(multiple);
                    }
                }

                @Override
                public void onRewardFinish() {

                    if (isDestroyed()) {
                        return;
                    }

                    // Reports the double reward, then hides the button and shows the multiplied
                    // total, e.g. 20 coins at multiple 3 shows 60.
                    IdiomAnswerController.getIns(getContext()).requestDoubleReward(null);

                    if (resultView != null) {
                        resultView.hideDoubleRewardBtn();
                        resultView.hideDoubleRewardBtnTag();

                        if (multiple > 0) {
                            resultView.showRewardDisplay(awardCoin * multiple);
                        }
                    }
                }
            });
        }

        doubleRewardAdLoader.load();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == doubleRewardBtn) {
            if (doubleRewardAdLoader != null) {

                VideoAdTransitionBean data = new VideoAdTransitionBean();
                // The transition shows only the extra coins: with 20 coins and multiple 3 that is
                // (3 - 1) * 20 = 40.
                data.setCoin((multiple - 1) * awardCoin);

                // The reward video is shown from the callback, after any transition screen the
                // controller decides to display.
                VideoAdTransitionController.getIns().showTransitionIfNeed(activity, data, () -> doubleRewardAdLoader.show());
            }

        } else if (v == continueBtn) {
            // currentState is null only after destroy(), in which case the click simply dismisses.
            if (currentState != null) {
                currentState.handleClick();
            } else {
                dismiss();
            }
        }
        // The click is tracked for every view, including clicks neither branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Kept as a field so that onStop removes the same instance that onStart posted.
     */
    public Runnable showContinueRunnable = () -> ViewUtils.show(continueBtn);

    @Override
    public void onStop() {
        super.onStop();

        // 错误插屏广告未就绪时重新加载
        if (!errInteractionReady) {
            // Retries a load that has not succeeded yet, so the ad may be ready for the next show.
            loadErrInteractionAd();
        }
        ThreadUtils.removeFromUiThread(showContinueRunnable);
    }


    /**
     * 根据答题结果选择弹框状态
     */
    private void chooseResultState() {
        //答对才显示奖励弹框
        if (!answerStatus) {
            // Wrong answers keep wrongState. This method is reached only from
            // loadErrInteractionAd, once that ad is loaded or already ready.
            return;
        }

        if (shouldShowRewardAd()) {
            // A fresh reward state is built each time; setCurrentState destroys the previous
            // temporary one.
            ResultState newState = idiomAnimation ? new AnimatedRewardState(this) : new RewardState(this);
            setCurrentState(newState);
        } else {
            setCurrentState(rightState);
        }

        currentState.render();
    }


    /**
     * 判断答对N道是否达到，以显示奖励视频
     */
    private boolean shouldShowRewardAd() {
        // 间隔广告出现的时候，则优先播间隔广告
        if (isInterstitialDueSelf()) {
            // When the interstitial interval is due, the reward video is skipped so the
            // interstitial takes priority.
            return false;
        }

        if (!answerStatus) {
            return false;
        }

        IdiomAnswerController controller = IdiomAnswerController.getIns(getContext());
        int rightCountInterval = controller.getAdShowIntervalWhenAnswerRightTimes();
        // For example, an interval of 5 with 10 continuous right answers gives 10 % 5 == 0, so the
        // reward ad is due. A zero or negative interval turns it off.
        return rightCountInterval > 0 && controller.getContinuousRightCount() % rightCountInterval == 0;
    }


    /**
     * 加载错误状态插屏广告
     */
    private void loadErrInteractionAd() {
        if (errInteractionAdLoader == null) {
            errInteractionAdLoader = new RewardAdLoader(activity, "88", null, new AdListener(){
                @Override
                public void onAdLoaded() {
                    // The flag is set before the destroyed check, so a later loadErrInteractionAd
                    // call knows the ad is ready.
                    errInteractionReady = true;
                    if (isDestroyed()) {
                        return;
                    }
                    chooseResultState();
                }

                @Override
                public void onAdShowed() {
                    // Cleared when shown, so the next onStart or onStop loads a fresh ad.
                    errInteractionReady = false;
                }

            });
        }

        // Loads only when not ready; a ready ad skips loading and picks the state straight away.
        if (!errInteractionReady) {
            errInteractionAdLoader.load();
        } else if (!isDestroyed()) {
            chooseResultState();
        }
    }

    /**
     * 加载答对N次插屏广告
     */
    private void loadInteraction2Ad() {
        if (interaction2AdLoader == null) {
            interaction2AdLoader = new RewardAdLoader(activity, "154", null, new AdListener(){
                @Override
                public void onAdLoaded() {
                    interaction2Ready = true;

                    if (isDestroyed()) {
                        return;
                    }

                    // The state is replaced without render, so the change shows up through the
                    // next continue click.
                    if (isInterstitialDueSelf()) {
                        setCurrentState(new Interaction2State(IdiomResultDialog.this));
                    }
                }

                @Override
                public void onAdShowed() {
                    // The ready flag is cleared only here, not in showInteraction2.
                    interaction2Ready = false;
                }
            });
        }

        if (!interaction2Ready) {
            interaction2AdLoader.load();
        } else if (!isDestroyed() && isInterstitialDueSelf()) {
            setCurrentState(new Interaction2State(this));
        }
    }

    /**
     * 创建dialog容器里的内容布局
     *
     * @param isIdiomPopNewStyle 是否使用新样式
     * @return ResultView
     */
    private ResultView createResultView(boolean isIdiomPopNewStyle) {
        // Chosen by the config flag read in onCreate.
        if (isIdiomPopNewStyle) {
            return new NewStyleResultView(getContext());
        } else {
            return new ClassicResultView(getContext());
        }
    }

    /**
     * 外部数据传入
     *
     * @param data 回答数据
     */
    public void show(AnswerResultData data) {
        // Null data leaves the dialog unshown and keeps the fields from any earlier call.
        if (data == null) {
            return;
        }
        this.showTime = data.getShowTime();
        this.awardCoin = data.getAwardCoin();
        this.answerStatus = data.isAnswerStatus();
        this.multiple = data.getMultiple();

        // The fields must be set before this, since super.show leads to onCreate and onStart,
        // which read them.
        super.show();
    }

    /**
     * Not called by dismiss. It nulls the loaders and currentState, so a later continue click
     * falls back to dismiss.
     */
    public void destroy() {
        if (activity != null) {
            activity = null;
        }

        if (bottomAdLoader != null) {
            bottomAdLoader.destroy();
            bottomAdLoader = null;
        }

        if (doubleRewardAdLoader != null) {
            doubleRewardAdLoader.destroy();
            doubleRewardAdLoader = null;
        }

        if (errInteractionAdLoader != null) {
            errInteractionAdLoader.destroy();
            errInteractionAdLoader = null;
        }

        if (interaction2AdLoader != null) {
            interaction2AdLoader.destroy();
            interaction2AdLoader = null;
        }

        if (currentState != null) {
            currentState.destroy();
            currentState = null;
        }

        if (wrongState != null) {
            wrongState.destroy();
        }

        if (rightState != null) {
            rightState.destroy();
        }
    }

    @Override
    public void showErrInteraction() {
        // Shows only when loaded and clears the ready flag at once, before onAdShowed runs.
        if (errInteractionAdLoader != null && errInteractionReady) {
            errInteractionAdLoader.show();
            errInteractionReady = false;
        }
    }

    @Override
    public void showInteraction2() {
        if (interaction2AdLoader != null && interaction2Ready) {
            interaction2AdLoader.show();
        }
    }

    @Override
    public void close() {
        dismiss();
    }


    /**
     * 切换当前状态，并销毁之前的临时状态
     *
     * @param state 状态
     */
    private void setCurrentState(ResultState state) {
        // The shared right and wrong states are never destroyed here, only temporary ones such as
        // reward or interstitial states.
        if (currentState != null && currentState != rightState && currentState != wrongState) {
            currentState.destroy();
        }

        currentState = state;
    }

    /**
     * 显示金币奖励动画
     */
    @Override
    public void showGiftAnim(CommonRewardGiftView.GiftAnimListener listener) {
        if (giftView == null) {
            giftView = new CommonRewardGiftView(getContext());
            ((ViewGroup) rootView).addView(giftView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The end callback is passed through only when a listener was given; a null listener is
        // allowed.
        giftView.openGiftAnimation(() -> {
            if (listener != null) {
                listener.onEnd();
            }
        });
    }

    /**
     * Uses the overall continuous count rather than the right-answer count; e.g. count 6 with
     * interval 3 gives 6 % 3 == 0, so it is due, and an interval of 0 or less turns it off.
     */
    private boolean isInterstitialDueSelf() {
        IdiomAnswerController controller = IdiomAnswerController.getIns(getContext());
        int number = controller.getContinuousCount();
        int showInterval = controller.getShowAdInterval(); //显示插屏间隔

        return showInterval > 0 && (number % showInterval) == 0;
    }

}
