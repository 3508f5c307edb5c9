/*
 * Reuses the red packet dialog's countdown and ad flow but claims a wheel reward by id instead of
 * the plain red packet reward. show stores the id before the parent shows the dialog, and
 * requestReward, which the parent calls after the ad's reward finishes, sends that id.
 */
package com.obraren.sceneadsdk.wheel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obraren.sceneadsdk.wheel.data.WheelGetReward;

import sdk.scene.core.callback.ResultCallback;
import sdk.scene.internal.wheel.net.WheelNetManager;
import sdk.scene.core.util.toast.ToastUtils;

/**
 * 额外的紅包獎勵
 */
public class ExtraRedPacketDialog extends RedPacketDialog implements View.OnClickListener {

    public int rewardId;

    public ExtraRedPacketDialog(Context context) {
        super(context);
    }

    @Override
    public void requestReward() {
        WheelNetManager.getIns(getContext()).requestWheelGetReward(rewardId, new ResultCallback<WheelGetReward>() {
            @Override
            public void onFail(String message) {
                ToastUtils.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(WheelGetReward data) {
                // The red packet view is hidden, not dismissed, so it stays open behind the result
                // dialog and closes only when that dialog is dismissed.
                getContentView().setVisibility(View.GONE);
                RedpacketResultDialog dialog = new RedpacketResultDialog(activity);
                dialog.setOnDismissListener(dialog1 -> ExtraRedPacketDialog.this.dismiss());
                dialog.show(data.getReward());

                WheelNetManager.getIns(getContext()).requestWheelData();
            }
        });
    }

    public void show(int coinReward, int rewardId, String adSlotId) {
        this.rewardId = rewardId;
        super.show(coinReward, adSlotId);
    }

}
