/*
 * Loads a reward ad for one ad position into a container in this fragment's layout, shows it as
 * soon as it loads, and finishes the hosting activity when the ad fails to load or show, is
 * clicked, is closed or finishes its video. initView caches the activity and the container, then
 * initData builds the loader with mPositionId and starts the load. setAdPosition takes effect only
 * if called before initData, because the position is read once when the loader is built. onDestroy
 * releases the loader.
 */
package com.obraren.sceneadsdk.lockscreen.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseFragment;

import scene.ads.core.ad.listener.AdListener;
import shared.app.sdk.ad.AdParams;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.scene.core.log.Logger;

/**
 * Desc: 开屏广告 Fragment
 */

public class OpenLockScreenAdFragment extends BaseFragment {

    public final String TAG = "OpenLockScreenAd";
    public FrameLayout mAdView;
    public Activity mActivity;

    /**
     * 默认广告位置
     */
    public final String DEFAULT_AD_ID = "53";
    /**
     * Replaced only by non-empty values passed to setAdPosition.
     */
    public String mPositionId = DEFAULT_AD_ID;
    public RewardAdLoader adWorker;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_open_lock_screen_ad;
    }

    @Override
    public void initData() {
        loadAd();
    }

    @Override
    public void initView() {
        mActivity = getActivity();
        if (mRootView != null) {
            mAdView = mRootView.findViewById(R.id.ad_view);
        }
    }

    /**
     * 退出界面
     */
    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private void loadAd() {
        AdParams adParams = new AdParams();
        // Stays null if mRootView was null when initView ran.
        adParams.setBannerContainer(mAdView);
        adWorker = new RewardAdLoader(getActivity(), mPositionId, adParams, new AdListener() {
            @Override
            public void onAdFailed(final String msg) {
                Logger.logi(TAG, "onAdFailed " + msg);
                finishActivity();
            }

            @Override
            public void onAdLoaded() {
                Logger.logi(TAG, "onAdLoaded");
                // Shows the ad right away; nothing waits for user action between load and show.
                if (adWorker != null) {
                    adWorker.show();
                }
            }

            @Override
            public void onAdShowed() {
                Logger.logi(TAG,"onAdShowed");
            }

            @Override
            public void onAdShowFailed() {
                Logger.logi(TAG,"onAdShowFailed");
                finishActivity();
            }

            @Override
            public void onAdClicked() {
                Logger.logi(TAG,"onAdClicked");
                finishActivity();
            }

            @Override
            public void onAdClosed() {
                Logger.logi(TAG, "onAdClosed");
                finishActivity();
            }

            @Override
            public void onVideoFinish() {
                Logger.logi(TAG,"onVideoFinish");
                finishActivity();
            }
        });
        adWorker.load();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adWorker != null) {
            // Releases the loader, whether or not its ad was shown.
            adWorker.destroy();
        }
    }

    /**
     * Null or empty ids are ignored and the current position is kept; a change after initData has
     * no effect on the ad already requested.
     */
    public void setAdPosition(String positionId) {
        if (!TextUtils.isEmpty(positionId)) {
            mPositionId = positionId;
        }
    }
}
