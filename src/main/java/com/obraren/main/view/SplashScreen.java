/*
 * A splash overlay. After inflation it requests a splash ad if the main-screen switch is on, and
 * otherwise closes itself. It closes either through finishSplash, which hides it at once, or
 * through fadeOutSplash, a 500 ms fade. Both are guarded by destroyed, so only the first close
 * call counts, and both tell the listener the splash has gone. While the view is attached, a
 * sticky OverlayAdEvent either fades out to the default picture or reveals an ad that has already
 * loaded. A Handler carries the once-a-second countdown and an ad reload message; detaching stops
 * the handling, clears the messages and destroys the ad.
 */
package com.obraren.main.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obraren.main.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.scene.core.thread.ThreadUtils;
import shared.app.business.constants.AdPositions;
import shared.app.business.device.AppSwitchConfig;
import shared.app.business.event.OverlayAdEvent;
import shared.app.sdk.ad.AdConfig;
import shared.app.sdk.ad.AdParams;
import sdk.scene.internal.core.RewardAdLoader;

/**
 * 引导页 添加闪屏广告
 */
public class SplashScreen extends RelativeLayout implements SplashCountTimeView.CountDownListener {

    /**
     * 默认展示的图片
     */
    public View defaultPicView;

    /**
     * 广告容器
     */
    public ViewGroup adContainer;

    /**
     * 开屏广告
     */
    public RewardAdLoader ad;

    /**
     * Sets how many one-second ticks there are. It is copied into countDown, which WHAT_COUNT_DOWN
     * messages decrement.
     */
    public static final int COUNTDOWN_SECONDS = 10;

    public final int WHAT_COUNT_DOWN = 1;

    public final int WHAT_JUMP = 3;

    public View sloganLayout;

    public boolean adLoaded;

    public SplashStateListener listener;

    /**
     * Set by destroy, finishSplash and fadeOutSplash. Once it is true, both close paths and
     * onAdLoaded do nothing.
     */
    public boolean destroyed = false;

    /**
     * Set only on detach. After that the handler ignores messages and both onAdLoaded and
     * fadeOutSplash return early.
     */
    public boolean stopped = false;

    public int countDown = 0;

    /**
     * 覆盖式开屏已经显示
     */
    public boolean overlayAdShown;

    /**
     * 广告加载成功的时间
     */
    public long adLoadedTime;

    /**
     * 开始请求广告的时间
     */
    public long startTime;

    /**
     * Marks the splash as finished so that later close calls and ad-load callbacks do nothing, and
     * drops any pending countdown ticks.
     */
    public void destroy() {
        destroyed = true;
        handler.removeMessages(this.WHAT_COUNT_DOWN);
    }

    public SplashScreen(Context context) {
        this(context, null);
    }

    public SplashScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the subscription is sticky, an OverlayAdEvent posted before attach is still
        // delivered as soon as the view registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);

        // The flag and the cleared listener make sure no handler message or late callback reaches
        // the caller after detach.
        stopped = true;
        listener = null;
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        handler.removeMessages(this.WHAT_COUNT_DOWN);
        handler.removeMessages(this.WHAT_JUMP);
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views must be bound before startAd runs, because loadAd gives adContainer to the ad
        // parameters.
        bindViews();
        // 判断开屏开关
        if (AppSwitchConfig.getInstance().isMainScreenSwitch()) {
            // 开屏
            startAd();
        } else {
            // 直接关闭闪屏
            ThreadUtils.runInUIThread(this::finishSplash);
        }
        // Resets the countdown to its full count of ticks.
        countDown = COUNTDOWN_SECONDS;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void overlayAd(OverlayAdEvent event) {
        // Removes the event so it is handled once and not sent again to later subscribers.
        EventBus.getDefault().removeStickyEvent(event);
        overlayAdShown = event.overlayAd;
        if (overlayAdShown) {
            //显示默认图并淡出
            showDefaultPic();
            fadeOutSplash();
        } else {
            // If the ad has not loaded yet, nothing happens here; onAdLoaded checks overlayAdShown
            // itself when it arrives.
            if (adLoaded) {
                showSloganAndAdContainer();
            }
        }
    }

    private void initialize() {
    }

    private void finishSplash() {
        // Runs only once and only while the splash is still visible. destroyed is set before the
        // listener is told, so any close call made from inside the listener does nothing.
        if (!destroyed && getVisibility() == VISIBLE) {
            destroyed = true;
            // 通知监听者
            if (listener != null) {
                listener.onSplashScreenInVisible();
            }
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (ad != null) {
                ad.destroy();
                ad = null;
            }

            setVisibility(GONE);
        }
    }

    /**
     * A Handler made with no Looper argument, so it uses the looper of the thread that builds the
     * view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (stopped) {
                return;
            }
            switch (msg.what) {
                case WHAT_COUNT_DOWN:
                    // Example: countDown starts at 10. Each tick lowers it and queues the next one
                    // 1000 ms later, so the tenth tick, about 9 s after the first, reaches 0 and
                    // fades out.
                    countDown--;
                    if (countDown <= 0) {
                        countDownFinished();
                    } else {
                        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                    }
                    break;
                case WHAT_JUMP:
                    // Sends a fresh ad request, replacing the loader held in ad.
                    loadAd();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void startAd() {
        loadAd();
    }

    private void bindViews() {
        setClickable(true);
        adContainer = findViewById(R.id.sdk_container);
        defaultPicView = findViewById(R.id.iv_default_pic);
        sloganLayout = findViewById(R.id.slogan_layout);
    }

    private void showDefaultPic() {
        defaultPicView.setVisibility(VISIBLE);
    }

    private void showSloganAndAdContainer() {
        adContainer.setVisibility(VISIBLE);
        sloganLayout.setVisibility(VISIBLE);
        defaultPicView.setVisibility(GONE);
    }

    private void loadAd() {
        AdParams config = new AdParams();
        config.setBannerContainer(adContainer);

        startTime = System.currentTimeMillis();

        // The view must sit in an Activity context, because getContext is cast to Activity here.
        ad = new RewardAdLoader(((Activity) getContext()), AdPositions.SDK_AD_POSITION_SPLASH, config,
                new AdConfig() {
                    @Override
                    public void onVideoFinish() {
                        fadeOutSplash();
                    }

                    @Override
                    public void onAdLoaded() {
                        // An ad that loads after detach or after the splash has started closing is
                        // ignored.
                        if (stopped || destroyed) {
                            return;
                        }
                        // 开屏广告请求成功
                        adLoadedTime = System.currentTimeMillis();
                        ad.show();
                        // Once the ad has loaded, the countdown no longer closes the splash.
                        handler.removeMessages(WHAT_COUNT_DOWN);
                        // If an overlay splash is showing, ads are switched off, or the
                        // main-screen switch is off, the splash closes at once over the default
                        // picture instead of revealing the ad container.
                        if (overlayAdShown || AppSwitchConfig.getInstance().isCloseAD() || !AppSwitchConfig.getInstance().isMainScreenSwitch()) {
                            showDefaultPic();
                            finishSplash();
                        } else {
                            showSloganAndAdContainer();
                        }
                        // Lets a later non-overlay OverlayAdEvent reveal the ad container.
                        adLoaded = true;
                    }

                    @Override
                    public void onAdFailed(String error) {
                        // 开屏广告请求失败
                        fadeOutSplash();
                    }

                    @Override
                    public void onRewardFinish() {

                    }

                    @Override
                    public void onAdShowFailed() {
                        fadeOutSplash();
                    }

                    @Override
                    public void onAdClicked() {
                        // A click hides the splash at once with no fade. Closes, failures, skips
                        // and a finished video all go through fadeOutSplash instead.
                        finishSplash();
                    }

                    @Override
                    public void onAdClosed() {
                        fadeOutSplash();
                    }

                    @Override
                    public void onAdShowed() {

                    }

                    @Override
                    public void onStimulateSuccess() {

                    }

                    @Override
                    public void onSkippedVideo() {
                        fadeOutSplash();
                    }
                });


        ad.load();
    }

    /**
     * 默认图淡出
     */
    private void fadeOutSplash() {
        // destroyed is set before the animation starts, so a second close signal during the fade,
        // such as onAdClosed after onVideoFinish, does nothing.
        if (stopped || destroyed) {
            return;
        }
        destroyed = true;
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The listener is told when the fade starts, not when it ends.
                if (listener != null) {
                    listener.onSplashScreenInVisible();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the 500 ms fade, the view is removed from layout and the ad is released.
                setVisibility(GONE);
                adContainer.removeAllViews();

                if (ad != null) {
                    ad.destroy();
                    ad = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    @Override
    public void countDownFinished() {
        fadeOutSplash();
    }

    /**
     * The listener only hears about close events that happen after it is set; it is cleared on
     * detach.
     */
    public void setCallback(SplashStateListener listener) {
        this.listener = listener;
    }

    public interface SplashStateListener {
        void onSplashScreenInVisible();
    }
}
