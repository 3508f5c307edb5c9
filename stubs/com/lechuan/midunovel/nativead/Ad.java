// Stand-in for the Tuia interactive-ad SDK's ad: a plain full-screen ad over the host page; a tap opens its reward page; Back leaves that page, then closes the ad.
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class Ad {

    private final String appKey;
    private final String slotId;
    private ViewGroup container;
    private DefaultAdCallBack callBack;
    private TextView adView;
    private boolean rewardPage;

    public Ad(String appKey, String slotId, String userId) {
        this.appKey = appKey;
        this.slotId = slotId;
    }

    public void init(Activity activity, ViewGroup container, int type, DefaultAdCallBack callBack) {
        this.container = container != null ? container : activity.findViewById(android.R.id.content);
        this.callBack = callBack;
    }

    public void loadAd(Activity activity, boolean preload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack == null) {
                return;
            }
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(slotId)) {
                callBack.onFailedToReceiveAd();
                return;
            }
            callBack.onReceiveAd();
            adView = new TextView(activity);
            adView.setBackgroundColor(Color.rgb(255, 220, 120));
            adView.setTextSize(24);
            showAd();
            adView.setOnClickListener(v -> {
                rewardPage = true;
                adView.setText("Reward page " + slotId);
                callBack.onRewardShow();
            });
            container.addView(adView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            callBack.onActivityShow();
        });
    }

    private void showAd() {
        rewardPage = false;
        adView.setText("Interactive ad " + slotId);
    }

    public boolean onKeyBack(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || adView == null) {
            return false;
        }
        if (rewardPage) {
            showAd();
        } else {
            DefaultAdCallBack closed = callBack;
            destroy();
            closed.onActivityClose();
        }
        return true;
    }

    public void destroy() {
        callBack = null;
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }
}
