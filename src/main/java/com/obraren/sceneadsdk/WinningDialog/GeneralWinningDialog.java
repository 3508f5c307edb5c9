/*
 * An activity styled as a reward dialog. It shows the coin amount and title from the
 * GeneralWinningDialogBean in its intent, and optionally a more button, a flow ad and a double
 * button. The double button loads a reward ad; finishing that ad asks the server to double the
 * coins. The resulting WheelEvent arrives on the main thread through EventBus, after which the
 * shown reward doubles and the button hides. Both ad loaders and the EventBus registration are
 * released in onDestroy.
 */
package com.obraren.sceneadsdk.WinningDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.WinningDialog.data.GeneralWinningDialogBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scene.ads.core.ad.listener.AdListener;
import scene.ads.core.sdk.BannerAdConfig;
import sdk.scene.core.reward.RewardUnitUtils;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.scene.internal.wheel.event.WheelEvent;
import sdk.scene.internal.wheel.net.WheelNetManager;

public class GeneralWinningDialog extends Activity {

    public static final String EXTRA_BEAN = "bean";

    private GeneralWinningDialogBean bean;
    private TextView rewardView;
    private RewardAdLoader flowAd;
    private RewardAdLoader doubleAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sceneadsdk_general_winning_dialog);
        // The intent must carry the bean under EXTRA_BEAN, since every view below reads it.
        bean = (GeneralWinningDialogBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        ((TextView) findViewById(R.id.winning_title)).setText(bean.fromTitle);
        rewardView = findViewById(R.id.winning_reward);
        showReward(bean.reward);
        TextView more = findViewById(R.id.winning_more_btn);
        // The flags are ints: 1 shows the element and any other value hides it.
        more.setVisibility(bean.isShowMoreBtn == 1 ? View.VISIBLE : View.GONE);
        more.setText(bean.moreBtnText);
        more.setOnClickListener(v -> finish());
        findViewById(R.id.winning_close).setOnClickListener(v -> finish());
        View doubleBtn = findViewById(R.id.winning_double_btn);
        doubleBtn.setVisibility(bean.isShowDoubleBtn == 1 ? View.VISIBLE : View.GONE);
        doubleBtn.setOnClickListener(v -> loadDoubleAd());
        if (bean.isShowAd == 1) {
            BannerAdConfig config = new BannerAdConfig();
            config.setBannerContainer(findViewById(R.id.winning_ad_container));
            // The flow ad is shown as soon as it loads, into the container set on the config.
            flowAd = new RewardAdLoader(this, bean.flowPosition, config, new AdListener() {
                @Override
                public void onAdLoaded() {
                    flowAd.show();
                }
            });
            flowAd.load();
        }
        EventBus.getDefault().register(this);
    }

    private void showReward(int coin) {
        // For example, coin 50 shows "+50" followed by the reward unit.
        rewardView.setText(String.format("+%d%s", coin, RewardUnitUtils.getRewardUnit()));
    }

    private void loadDoubleAd() {
        // Only one double ad per dialog: later taps return early, even after the ad has finished.
        if (doubleAd != null) {
            return;
        }
        doubleAd = new RewardAdLoader(this, bean.position, null, new AdListener() {
            @Override
            public void onAdLoaded() {
                doubleAd.show();
            }

            @Override
            public void onRewardFinish() {
                WheelNetManager.getIns(GeneralWinningDialog.this).requestWheelCoinDouble(bean.coinDetailId, bean.businessType, bean.coinDetailType);
            }
        });
        doubleAd.load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWheelEvent(WheelEvent event) {
        // doubleAd != null ties the event to this dialog having started a double ad. The shown
        // amount becomes bean.reward * 2, so 50 becomes +100, and a repeated event shows the same
        // value.
        if (event.getWhat() == WheelEvent.WHAT_COIN_DOUBLE && doubleAd != null) {
            showReward(bean.reward * 2);
            findViewById(R.id.winning_double_btn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (flowAd != null) {
            flowAd.destroy();
        }
        if (doubleAd != null) {
            doubleAd.destroy();
        }
        super.onDestroy();
    }
}
