/*
 * Drops a click on the view that last passed if it comes within 1000 ms of that click. Subclasses
 * handle accepted clicks in onDelayClick, and the analytics tracking call runs for every click,
 * dropped or not.
 */
package com.obraren.business.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 同一个View两次点击的间隔不超过延迟时间时，后一次点击会被屏蔽
 */

public abstract class DelayClickListener implements View.OnClickListener {
    /**
     * 最后一次的点击时间
     */
    public long lastClickTime;
    /**
     * 最后一次的点击VIEW
     */
    public View lastClickView;
    /**
     * 1000ms
     */
    public static final long DELAY_MILLIS = 1000;

    public DelayClickListener() {
        super();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(!isRepeatClick(v)) {
            onDelayClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onDelayClick(View v);

    /**
     * 判断是否是重复的点击
     */
    private boolean isRepeatClick(View v) {
        // A click on a different view always passes and restarts the window, so alternating
        // between two views is never suppressed.
        if(lastClickView != v) {
            lastClickView = v;
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        // 重复点击
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastClickTime;
        // A negative gap (clock moved back) passes too. Example: clicks at 0, 800 and 1500 ms; 800
        // is dropped without moving the window, and 1500 passes because 1500 > 1000. A gap of
        // exactly 1000 is dropped.
        if(time < 0 || time > DELAY_MILLIS) {
            lastClickTime = currentTime;
            return false;
        }

        return true;
    }


}
