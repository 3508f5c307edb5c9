/*
 * Shows the coins just won, an approximate cash value and the user's current coin balance, with a
 * continue button that closes it. show stores the amount as text, and onCreate looks up the views
 * and sizes the window. onStart then fills the amount and exchange line, and fetches the user info
 * to fill the balance when the reply arrives.
 */
package com.obraren.sceneadsdk.wheel.dialog;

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
import com.obraren.sceneadsdk.coin.data.UserInfoBean;

import sdk.scene.core.view.BaseDialog;
import sdk.scene.core.callback.ResultCallback;
import sdk.core.internal.user.manager.UserInfoManager;
import sdk.scene.core.util.screen.DialogUtils;

/**
 * 红包奖励结果弹窗
 *
 * @see R.id#continue_btn
 */
public class RedpacketResultDialog extends BaseDialog implements View.OnClickListener {

    public TextView rewardView;
    public String coinText;
    public TextView remainMoneyView;
    public TextView exchangeView;

    public RedpacketResultDialog(Context context) {
        super(context, R.style.SceneDialogFullScreen, R.layout.scenesdk_wheel_redpacket_result_dialog_layout);
        setCancelable(false);
    }

    /**
     * Does nothing until onCreate has found the balance view.
     */
    private void setRemainMoneyText(String text) {
        // remain_money_tv
        if (remainMoneyView == null) {
            return;
        }

        remainMoneyView.setText(String.format("%s", text));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.continue_btn) {
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardView = findViewById(R.id.reward_tv);
        exchangeView = findViewById(R.id.tv_exchange);
        try{
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DIN Alternate Bold.ttf");
            rewardView.setTypeface(typeface);
        }catch (Exception e) {

        }

        setFullScreen();

        DialogUtils.translateDialog(getWindow());

        remainMoneyView = findViewById(R.id.remain_money_tv);
        findViewById(R.id.continue_btn).setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        rewardView.setText(coinText);
        // coinText must parse as an integer, since Integer.valueOf throws otherwise.
        int coinAmount = Integer.valueOf(coinText);
        // At 100 coins or more the value is coins divided by 10000 to two decimals, so 2500 shows
        // (≈0.25元); smaller amounts always show the fixed (≈0.01元).
        if(coinAmount >= 100){
            exchangeView.setText(String.format("(≈%.2f元)", coinAmount*1f/10000));
        }else{
            exchangeView.setText("(≈0.01元)");
        }
        // A failure leaves the balance text as the layout set it; on success the fetched balance
        // replaces it.
        UserInfoManager.getIns(getContext()).getUserInfoFromNet(new ResultCallback<UserInfoBean>() {
            @Override
            public void onFail(String message) {

            }

            @Override
            public void onSuccess(UserInfoBean data) {
                remainMoneyView.setText(String.format("现金豆余额:%s", data.getUserCoin().getCoin()));
            }
        });
    }

    /**
     * Use this instead of the plain show, since onStart reads coinText.
     */
    public void show(String coin) {
        this.coinText = coin;
        super.show();
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
    }

}
