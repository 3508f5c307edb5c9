/*
 * Full-screen activity that shows a Tuia ad for the slot id passed in its intent. It finishes at
 * once when the intent, app params or app key is missing, or the slot id is empty. The ad's
 * callbacks drive the rest: a show records show and click statistics, a reward show records a
 * further click, and an ad-side close finishes the activity. A single static listener hears show,
 * click and close. Every finish reports onClose and posts an ActivityCloseEvent, and onDestroy
 * clears the listener.
 */
package com.obraren.sceneadsdk.ad.loader.tuia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.DefaultAdCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;

import org.greenrobot.eventbus.EventBus;

import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.app.AppParams;
import sdk.scene.core.event.ActivityCloseEvent;
import sdk.scene.core.statistics.AdStatistics;
import lib.app.base.device.DeviceUtil;

/**
 * des: tuia对外再次包装的Activity
 */
public class TuiaActivity extends AppCompatActivity {


    /**
     * Intent extra holding the ad slot id. An empty or missing value ends the activity in
     * onCreate.
     */
    public static final String KEY_SLOT_ID = "slot_id";

    /**
     * Taken from the KEY_POSITION_ID extra, defaulting to 0. It is sent with every statistics
     * call.
     */
    public int mPositionId = 0;

    public static final String KEY_POSITION_ID = "position_id";

    /**
     * Static, so it is shared by every instance and survives until onDestroy sets it to null. It
     * must be set before launch to receive onShow and onClick.
     */
    public static TuiaEventListener sEventListener;

    public Ad mTuiaAd;
    public String mSlotId;

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early exits in onCreate before any ad was shown, so
        // listeners see a close even when nothing was displayed.
        EventBus.getDefault().post(new ActivityCloseEvent(0));
        // Zero resources disable the exit animation, matching the call in onCreate.
        overridePendingTransition(0,0);
        if (sEventListener != null) {
            sEventListener.onClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0,0);
        AppParams appParams = AppContextHolder.getParams();
        // Both the intent and a non-empty Tuia app key are needed to build the Ad below. Without
        // them the activity closes without inflating any layout.
        if (getIntent() == null || appParams == null || TextUtils.isEmpty(appParams.getTuiaAppKey())) {
            finish();
            return;
        }

        Intent intent = getIntent();
        mSlotId = intent.getStringExtra(KEY_SLOT_ID);
        mPositionId = intent.getIntExtra(KEY_POSITION_ID, 0);
        if (TextUtils.isEmpty(mSlotId)) {
            finish();
            return;
        }

        // The layout must be set before the findViewById calls that follow, or they return null.
        setContentView(R.layout.scenesdk_activity_tuia);

        FrameLayout adContainer = findViewById(R.id.tuia_ad_container);

        // This listener is replaced by the identical one set after loadAd. Either one finishes the
        // activity and records the click.
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The third argument joins the product id and the device's Android id with a comma, giving
        // "prdid,androidId".
        mTuiaAd = new Ad(appParams.getTuiaAppKey(), mSlotId, AppContextHolder.getPrdid()+","+ DeviceUtil.getAndroidId(AppContextHolder.getApplication()));
        mTuiaAd.init(this, null, 2, new DefaultAdCallBack() {
            @Override
            public void onReceiveAd() {
            }

            @Override
            public void onFailedToReceiveAd() {
            }

            // A close from the ad side goes through finish(), so it also posts the close event and
            // notifies the listener.
            @Override
            public void onActivityClose() {
                finish();
            }

            // One show event both notifies the listener and records a show statistic and a click
            // statistic, all tagged "tuia2" with this position and slot.
            @Override
            public void onActivityShow() {
                if (sEventListener != null) {
                    sEventListener.onShow();
                }
                AdStatistics.getIns(getApplicationContext()).doAdShowStatistics(mPositionId, "tuia2", mSlotId, 1, null);
                AdStatistics.getIns(getApplicationContext()).doAdClickStatistics(mPositionId, "tuia2", mSlotId, 1, null);
            }

            // A reward show is passed to the listener as onClick and counted as one more click.
            @Override
            public void onRewardShow() {
                if (sEventListener != null) {
                    sEventListener.onClick();
                }
                AdStatistics.getIns(getApplicationContext()).doAdClickStatistics(mPositionId, "tuia2", mSlotId, 1, null);
            }
        });
        mTuiaAd.loadAd(this, false);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTuiaAd != null) {
            mTuiaAd.destroy();
        }
        // Clears the shared listener so the static field does not keep it alive after this
        // activity is gone. A new launch needs setEventListener again.
        sEventListener = null;
    }

    /**
     * An instance method that writes the static field, so calling it on any instance replaces the
     * listener for all.
     */
    public void setEventListener(TuiaEventListener listener) {
        sEventListener = listener;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mTuiaAd != null) {
            // The ad gets the key first. If it consumes it, returning true stops the default back
            // handling from closing the activity.
            if (mTuiaAd.onKeyBack(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface TuiaEventListener {
        void onShow();
        void onClick();
        void onClose();

    }
}
