/*
 * Full-screen activity that plays a video ad: it takes the data and listener that
 * HyAdViewHandle.playVideo left in static fields, clears them, and hosts a HyAdView built from
 * them in the root layout. It finishes when that view reports the video closed, or at once when no
 * data was waiting, and ignores the back key.
 */
package com.obraren.hytechad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.hytechad.HyAdViewHandle;
import com.obraren.hytechad.R;
import com.obraren.hytechad.bean.Response;
import com.obraren.hytechad.view.HyAdView;

import sdk.ad.core.listener.LoadNativeAdListener;
import sdk.ad.core.listener.OnVideoClosedListener;
import sdk.ad.core.util.DebugUtils;

public class VideoActivity extends AppCompatActivity {

    public static final String KEY = "key";
    public LoadNativeAdListener mLoadNativeAdListener;
    public ViewGroup mRootView;
    public Response mAdData;
    public String mListenerKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.hy_ad_video);
        mRootView = findViewById(R.id.root);
        initVideo();
    }

    private void initVideo(){
        // Clearing first drops any views the layout placed inside the root before the ad view is
        // added.
        mRootView.removeAllViews();

        // The fields are read once and cleared at once. If the activity is recreated, for example
        // on a locale change, it finds no data and no listener, and finishes without onVideoFail.
        mLoadNativeAdListener = HyAdViewHandle.getVideoListener();
        mAdData = HyAdViewHandle.getVideoAdData();
        HyAdViewHandle.releaseVideoParams();

        // Without data the activity finishes, and onVideoFail fires only if a listener was
        // waiting.
        if (mAdData == null){
            DebugUtils.toast(this, "获取视频数据失败");
            if (mLoadNativeAdListener != null){
                mLoadNativeAdListener.onVideoFail("获取视频数据失败");
            }
            finish();
            return;
        }

        HyAdView view = new HyAdView(this);
        view.setAdData(mAdData, mLoadNativeAdListener);
        // A missing listener alone is tolerated: the ad still shows, only the callbacks are lost.
        if (mLoadNativeAdListener == null){
            DebugUtils.toast(this, "监听为空，将无法接收操作回调");
        }

        // Closing removes the ad view from the root before finishing.
        view.setOnVideoClosedListener(new OnVideoClosedListener() {
            @Override
            public void onClosed() {
                if (mRootView != null){
                    mRootView.removeAllViews();
                }
                finish();
            }
        });

        mRootView.addView(view);
    }

    /**
     * Only calls super, so an intent delivered to a running instance does not reload the ad, and
     * data set by a later playVideo stays in the static fields.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Left empty without calling super, so the back key never finishes the activity; the close
     * callback is the way out.
     */
    @Override
    public void onBackPressed() {

    }

    private void setupWindow(){
        // 状态栏沉浸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On Lollipop and newer only the navigation bar gets the translucent flag and the
            // status bar colour is set to 0, fully transparent; on KitKat both bars get the
            // translucent flags; older versions get neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(layoutParams);
                getWindow().setStatusBarColor(0);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(layoutParams);
            }
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
