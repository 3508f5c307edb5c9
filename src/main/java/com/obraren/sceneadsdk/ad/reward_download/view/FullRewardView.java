/*
 * Full-screen view for the reward-download guide. It inflates its layout into itself and sends a
 * "guide_download_reward" statistic with state "展示" each time it is attached to a window. It sends
 * one with state "点击广告" on each touch down. Touches are still passed on to the children unchanged.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.R;

import sdk.scene.core.statistics.AdStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 全屏激励下载View
 */
public class FullRewardView extends FrameLayout {

    public FullRewardView(Context context) {
        this(context, null);
    }

    public FullRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this FrameLayout, so its views become children of this view.
        LayoutInflater.from(context).inflate(R.layout.scenesdk_full_reward_download_layout, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires on every attach, so re-adding the view to a window logs another show.
        Map<String, String> param = new HashMap<>();
        param.put("reward_state", "展示");
        AdStatistics.getIns(getContext()).doStatistics("guide_download_reward", param);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is counted, so a tap logs one click rather than one per move or up
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Map<String, String> param = new HashMap<>();
            param.put("reward_state", "点击广告");
            AdStatistics.getIns(getContext()).doStatistics("guide_download_reward", param);
        }
        return super.dispatchTouchEvent(ev);
    }
}
