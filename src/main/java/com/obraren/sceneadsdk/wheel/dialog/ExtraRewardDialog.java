/*
 * Shows an extra-reward offer and claims it through a rewarded video ad. The caller passes the
 * reward config with setExtraData before the dialog starts, since onStart reads it to fill the
 * reward and play-count text. Tapping the claim button loads the ad and shows the host activity's
 * loading dialog. Once the ad's reward finishes, or the ad fails to load, the reward is requested
 * by the config id, and the get-reward event that follows on EventBus closes the dialog. EventBus
 * registration lasts from onStart to onStop.
 */
package com.obraren.sceneadsdk.wheel.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseActivity;
import com.obraren.sceneadsdk.wheel.data.WheelDataBean;

import sdk.scene.core.view.BaseDialog;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.internal.wheel.net.WheelNetManager;
import sdk.scene.internal.wheel.event.WheelEvent;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.scene.core.reward.RewardUnitUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  额外奖励弹窗
 */
public class ExtraRewardDialog extends BaseDialog implements View.OnClickListener {

    public TextView playTimesView;
    public TextView rewardView;
    public WheelDataBean.ExtConfigs extConfigs;
    public Activity hostActivity;
    public RewardAdLoader rewardAdLoader;

    public ExtraRewardDialog(Context context) {
        super(context, R.style.TranslucentDialog, R.layout.scenesdk_wheel_extra_reward_dialog_layout);
        // The context must be an Activity because it is cast here and later hosts the ad and the
        // loading dialog; any other context throws a ClassCastException.
        this.hostActivity = (Activity) context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Delivered on the main thread, so dismiss runs on the UI thread. Only the get-reward reply
     * closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWheelEvent(WheelEvent wheelEvent) {
        if (wheelEvent == null) {
            return;
        }

        if (wheelEvent.getWhat() == WheelEvent.WHAT_GET_REWARD) {
            dismiss();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_btn) {
            dismiss();
        } else if(viewId == R.id.get_reward_btn) {
            // The loading dialog shown next is hidden again by the ad listener, on load or on
            // failure.
            loadAd();
            showActivityDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();

        playTimesView = findViewById(R.id.play_times);
        rewardView = findViewById(R.id.reward);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DIN Alternate Bold.ttf");
        if (typeface != null) {
            rewardView.setTypeface(typeface);
        }

        TextView rewardUnit = findViewById(R.id.reward_unit);
        rewardUnit.setText(RewardUnitUtils.getRewardUnit());

        findViewById(R.id.get_reward_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (extConfigs != null) {
            String reward = extConfigs.getReward();

            rewardView.setText(reward);
            // The count is formatted with %d, so getLessLotteryCount must return an integral
            // value.
            String format = String.format("玩大抽奖达到%d次", extConfigs.getLessLotteryCount());
            playTimesView.setText(format);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void setExtraData(WheelDataBean.ExtConfigs extConfigs) {
        this.extConfigs = extConfigs;
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void showActivityDialog() {
        // Only a BaseActivity host gets a loading dialog; other activities skip it.
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showDialog();
        }
    }

    private void hideActivityDialog() {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).hideDialog();
        }
    }

    /**
     * The loader is created once and reused, so later taps call load again on the same loader and
     * listener.
     */
    private void loadAd() {
        if (rewardAdLoader == null) {
            // 额外奖励弹窗，点击领取按钮之后的激励视频
            rewardAdLoader = new RewardAdLoader(hostActivity, "69", null, new AdListener() {
                @Override
                public void onAdFailed(String s) {
                    // Each callback returns early once the dialog is dismissed, so a late ad
                    // result neither claims a reward nor touches the host after closing.
                    if (isDismissed()) {
                        return;
                    }
                    if (extConfigs != null) {
                        // A failed load still requests the reward by config id, the same request a
                        // finished video sends.
                        WheelNetManager.getIns(getContext()).requestWheelGetReward(extConfigs.getId());
                    }
                    hideActivityDialog();
                }

                @Override
                public void onAdLoaded() {
                    if (isDismissed()) {
                        return;
                    }

                    hideActivityDialog();
                    if (rewardAdLoader != null) {
                        rewardAdLoader.show();
                    }
                }

                @Override
                public void onRewardFinish() {
                    if (isDismissed()) {
                        return;
                    }
                    if (extConfigs != null) {
                        WheelNetManager.getIns(getContext()).requestWheelGetReward(extConfigs.getId());
                    }
                }


            });
        }

        rewardAdLoader.load();
    }

    /**
     * Only this method destroys the ad loader; the owner calls it when done with the dialog.
     */
    public void destroy() {
        if (rewardAdLoader != null) {
            rewardAdLoader.destroy();
        }
    }
}
