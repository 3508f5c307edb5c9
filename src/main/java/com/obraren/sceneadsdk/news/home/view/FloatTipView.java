/*
 * Floating tip bar that slides horizontally in and out and shows an mm:ss countdown until a sign
 * button appears. The slides use a Scroller advanced from computeScroll, which writes the offset
 * to translationX, and state records which slide is running. The countdown is a Runnable posted on
 * this view every second that swaps countdownView for signButton when time runs out.
 * onFinishInflate finds both child views, and onDetachedFromWindow stops both the scroller and the
 * countdown.
 */
package com.obraren.sceneadsdk.news.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

import sdk.scene.core.util.ViewUtils;

/**
 * 浮动提示框
 */
public class FloatTipView extends RelativeLayout {
    // 浮动框动画 0闲置中，1正在隐藏，2正在显示
    public int state = STATE_IDLE;

    public static final int MILLIS_PER_SECOND = 1000;
    public static final int STATE_IDLE = 0;
    public static final int STATE_HIDING = 1;
    public static final int STATE_SHOWING = 2;
    public TextView countdownView;
    public View signButton;

    public FloatTipView(Context context) {
        this(context, null);
    }

    public FloatTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lowered by 1000 each tick, so a value not divisible by 1000 ends below zero.
     */
    public int remainingMillis;

    /**
     * A pending tick is removed first so two chains never run at once; the first tick runs
     * immediately, and zero or less shows the sign button straight away.
     */
    public void startCountdown(int signIntervalMillis) {
        removeCallbacks(countdownTask);

        remainingMillis = signIntervalMillis;
        countdownTask.run();
    }

    /**
     * Stops the countdown and shows the sign button at once.
     */
    public void setDisableSign() {
        removeCallbacks(countdownTask);
        ViewUtils.hide(countdownView);
        ViewUtils.show(signButton);
    }

    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingMillis > 0) {
                // For 125000 ms, remainingSeconds is 125, giving 02:05; for 1500 ms integer
                // division gives 00:01.
                long remainingSeconds = remainingMillis / MILLIS_PER_SECOND;
                int seconds = (int) (remainingSeconds % 60);
                int minutes = (int) (remainingSeconds / 60);
                if (countdownView != null) {
                    countdownView.setText(String.format("%02d:%02d", minutes, seconds));

                    ViewUtils.show(countdownView);
                }
                ViewUtils.hide(signButton);
                remainingMillis -= MILLIS_PER_SECOND;
                postDelayed(this, MILLIS_PER_SECOND);
            } else {
                ViewUtils.hide(countdownView);
                ViewUtils.show(signButton);
            }
        }
    };


    // 浮动特效，包括滑出、收入
    public Scroller scroller = new Scroller(getContext().getApplicationContext());

    // 显示浮动条动画
    public void animToShow() {
        // A repeated call is ignored while the slide-in runs.
        if (state == STATE_SHOWING) {
            return;
        }

        int startX = (int) getTranslationX();
        // Slides from the current offset back to 0, the resting position; from 300 the scroller
        // runs 300 to 0 over 500 ms.
        int dx = (int) (0 - getTranslationX());
        scroller.abortAnimation();
        scroller.startScroll(startX, 0, dx, 0, 500);
        // The redraw calls computeScroll, which applies the first step.
        invalidate();
        state = STATE_SHOWING;
    }

    /**
     * 隐藏浮动条动画
     */
    public void animToHide() {

        if (state == STATE_HIDING) {
            return;
        }

        int startX = (int) getTranslationX();
        // Slides right until the offset equals the view width; with width 400 from offset 0 the
        // scroller runs 0 to 400.
        int dx = (int) (getWidth() - getTranslationX());
        scroller.abortAnimation();
        scroller.startScroll(startX, 0, dx, 0, 500);
        invalidate();
        state = STATE_HIDING;
    }

    @Override
    public void computeScroll() {
        // While running, each frame applies the current X and invalidates again for the next
        // frame; once finished, state returns to idle so the same direction can be started again.
        if (scroller.computeScrollOffset()) {
            setTranslationX(scroller.getCurrX());
            invalidate();
        } else {
            state = STATE_IDLE;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scroller != null) {
            scroller.abortAnimation();
        }

        removeCallbacks(countdownTask);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        countdownView = findViewById(R.id.countdown_tv);
        signButton = findViewById(R.id.can_sign_btn);
    }
}
