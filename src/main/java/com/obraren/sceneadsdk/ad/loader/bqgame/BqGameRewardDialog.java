/*
 * Reward dialog shown after red packets are claimed. It displays this game's reward and today's
 * total from the response passed to show. It also offers a rewarded video which, once finished,
 * requests an extra reward and rewrites both lines. The response must be set before the dialog is
 * first shown, because onCreate reads it only once while building the views;
 * show(BaoQuGameResponse) sets it first. Back presses and outside touches do not cancel it, so
 * closing is left to its buttons.
 */
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.ad.loader.bqgame.data.BaoQuGameResponse;

import sdk.scene.core.view.BaseDialog;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.scene.core.reward.RewardUnitUtils;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.toast.ToastUtils;

import java.util.Locale;

public class BqGameRewardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Each format takes an integer amount and then the unit name. For example, amount 20 with unit
     * U gives 本次玩游戏奖励20U.
     */
    public static final String gameRewardFormat = "本次玩游戏奖励%d%s";
    public static final String extraRewardFormat = "额外奖励%d%s";
    public static final String todayRewardFormat = "今天已获得%d%s";
    /**
     * Set by show(BaoQuGameResponse). It stays null if the inherited plain show() is used, and the
     * tips then keep their layout text.
     */
    public BaoQuGameResponse response;

    public View videoRewardBtn;
    public TextView rewardTip;
    public TextView todayRewardTip;

    public BqGameRewardDialog(Context context) {
        super(context, R.style.TranslucentDialog, R.layout.scenesdk_bq_game_reward_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        findViewById(R.id.earn_mode_btn).setOnClickListener(this);
        findViewById(R.id.top_close_btn).setOnClickListener(this);
        videoRewardBtn = findViewById(R.id.video_reward_btn);
        videoRewardBtn.setOnClickListener(this);
        rewardTip = findViewById(R.id.reward_tip);
        todayRewardTip = findViewById(R.id.today_reward_tip);
        // onCreate runs once per dialog instance, so showing the same dialog again with another
        // response does not refresh these texts.
        if (response != null) {
            // Locale.CHINESE fixes how %d is formatted, so the output does not depend on the
            // device locale.
            rewardTip.setText(String.format(Locale.CHINESE, gameRewardFormat, response.getRedPacketCoin(), RewardUnitUtils.getRewardUnit()));
            todayRewardTip.setText(String.format(Locale.CHINESE, todayRewardFormat, response.getAwardedRedPacketCoin(), RewardUnitUtils.getRewardUnit()));
        }
    }

    public void show(BaoQuGameResponse indexData) {
        this.response = indexData;
        super.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only dismiss the dialog. Any dismiss listener set by the caller, such as
        // the fragment's, then runs.
        if (id == R.id.earn_mode_btn || id == R.id.top_close_btn) {
            dismiss();
        } else if (id == R.id.video_reward_btn) {
            // The loading indicator stays up while the ad loads. onAdLoaded and onAdFailed both
            // hide it.
            showLoadingDialog();
            final RewardAdLoader loader = new RewardAdLoader(activity, "253");
            loader.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    hideLoadingDialog();
                    loader.show();
                }

                @Override
                public void onAdFailed(String msg) {
                    hideLoadingDialog();
                    ToastUtils.makeText(getContext(), "广告加载失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRewardFinish() {
                    // The video button is hidden after a finished video, so the extra reward can
                    // be started from it once per dialog.
                    ViewUtils.hide(videoRewardBtn);
                    refreshExtraReward();
                }
            });
            loader.load();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 请求额外奖励
     */
    private void refreshExtraReward() {
        BqGameManager.getInstance().requestOpenExtra(new ResultCallback<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                // The reply may arrive after the dialog was closed; then nothing is updated. A
                // null reply is ignored too.
                if (isDismissed() || response == null) {
                    return;
                }

                if (rewardTip != null) {
                    // The top line switches from the game reward to the extra reward, using this
                    // reply's red-packet coin value. Today's line shows the new total.
                    rewardTip.setText(String.format(Locale.CHINESE, extraRewardFormat, response.getRedPacketCoin(), RewardUnitUtils.getRewardUnit()));
                }
                if (todayRewardTip != null) {
                    todayRewardTip.setText(String.format(Locale.CHINESE, todayRewardFormat, response.getAwardedRedPacketCoin(), RewardUnitUtils.getRewardUnit()));
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT on both sides makes the dialog window fill the screen. This runs after
        // super.onCreate, when the window attributes are in place.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
