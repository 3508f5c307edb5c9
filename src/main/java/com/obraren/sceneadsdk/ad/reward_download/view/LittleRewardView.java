/*
 * Small reward-download guide view. On attach it plays two endless animations: a hand bobbing up
 * and down and a light spinning around its centre. Each attach also logs a "展示" statistic.
 * Detaching clears both animations. The first touch down removes the view from its parent and logs
 * a "点击广告" statistic, while the touch is still dispatched to the children.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

import sdk.scene.core.statistics.AdStatistics;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.display.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 小尺寸激励下载View
 */
public class LittleRewardView extends FrameLayout {

    /**
     * The hand and light views, with the animations attached to them in the constructor and
     * started in onAttachedToWindow.
     */
    public View handView;
    public View lightView;
    public TranslateAnimation handAnimation;
    public RotateAnimation lightAnimation;

    public LittleRewardView(Context context) {
        this(context, null);
    }

    public LittleRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.scenesdk_little_reward_download_layout, this);
        handView = findViewById(R.id.hand);
        // Y moves from 10 dp below the rest position to 15 dp above it, so the hand travels 25 dp
        // upward every 500 ms, then jumps back.
        handAnimation = new TranslateAnimation(0, 0, DisplayUtils.dip2px(10), -DisplayUtils.dip2px(15));
        handAnimation.setDuration(500);
        handAnimation.setRepeatCount(Animation.INFINITE);
        handView.setAnimation(handAnimation);

        TextView rewardTextView = findViewById(R.id.reward_text);
        // The typeface is loaded from the app's assets on each construction.
        // Typeface.createFromAsset throws if that font file is not packaged.
        rewardTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/DIN Alternate Bold.ttf"));

        lightView = findViewById(R.id.fo_light);
        // The pivot is at half the view's own width and height, so the light spins in place. A
        // linear interpolator gives a steady full turn every 2500 ms.
        lightAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        lightAnimation.setInterpolator(new LinearInterpolator());
        lightAnimation.setDuration(2500);
        lightAnimation.setRepeatCount(Animation.INFINITE);
        lightView.setAnimation(lightAnimation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the animations set in the constructor, so they begin when the view is shown
        // rather than when it is built.
        if (handAnimation != null) {
            handAnimation.start();
        }
        if (lightAnimation != null) {
            lightAnimation.start();
        }

        Map<String, String> param = new HashMap<>();
        param.put("reward_state", "展示");
        AdStatistics.getIns(getContext()).doStatistics("guide_download_reward", param);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing stops the endless animations once the view leaves the window.
        if (handView != null) {
            handView.clearAnimation();
        }
        if (lightView != null) {
            lightView.clearAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The view detaches itself on the first press, which triggers onDetachedFromWindow and
            // stops the animations. The event still reaches super, so children see it.
            ViewUtils.removeParent(this);

            Map<String, String> param = new HashMap<>();
            param.put("reward_state", "点击广告");
            AdStatistics.getIns(getContext()).doStatistics("guide_download_reward", param);
        }
        return super.dispatchTouchEvent(ev);
    }
}
