/*
 * Shows a red packet with a coin amount that the user claims by watching a rewarded video. show
 * stores the amount and ad slot before showing. onCreate builds the view, starts a timer that
 * reveals the close button after a few seconds, and asks the server for the countdown length; both
 * paths update the same remaining-seconds field under this object's lock. Tapping the animation
 * loads the ad; when its reward finishes, requestReward claims the reward and opens a result
 * dialog whose dismissal also closes this one.
 */
package com.obraren.sceneadsdk.wheel.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.wheel.data.WheelGetRedPacketReward;

import sdk.scene.core.view.BaseDialog;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.internal.wheel.net.WheelNetManager;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.scene.core.util.screen.DialogUtils;
import sdk.scene.core.util.toast.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RedPacketDialog extends BaseDialog implements View.OnClickListener {

    public int coinAmount;
    /**
     * Set when an ad load starts and cleared on failure or once the ad is shown, so taps in
     * between do not start a second load.
     */
    public boolean adRequested;
    public String adSlotId = "641";
    public View closeButton;
    public Timer countdownTimer;
    /**
     * Starts at three to match the local countdown; requestCountdown treats 3 - remainSeconds as
     * the seconds already elapsed.
     */
    public int remainSeconds = 3;

    public RedPacketDialog(Context context) {
        // The layout is set in onCreate rather than through this constructor.
        super(context, R.style.SceneDialogFullScreen, -1);
        setCancelable(false);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.lottie_view && !adRequested) {
            adRequested = true;
            loadAd();
        } else if(viewId == R.id.close_btn) {
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setContentView(inflater.inflate(R.layout.scenesdk_wheel_redpacket_dialog_layout, null));

        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_view);
        lottieAnimationView.setImageAssetsFolder("get_reward/images");
        lottieAnimationView.setAnimation("get_reward/data.json");
        lottieAnimationView.playAnimation();
        lottieAnimationView.setOnClickListener(this);

        TextView rewardMoneyView = findViewById(R.id.reward_money);
        // coinAmount must already be set by show, since it is read only here.
        rewardMoneyView.setText(coinAmount + "");

        // A missing font is ignored and the default typeface stays.
        try{
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DIN Alternate Bold.ttf");
            rewardMoneyView.setTypeface(typeface);
        }catch (Exception e) {

        }

        setFullScreen();

        DialogUtils.translateDialog(getWindow());

        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        countdownTimer = new Timer();
        // The first tick comes after one second, then one every second; with the default three
        // seconds the close button appears on the third tick.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The countdown reply on the main thread updates the same field.
                synchronized (RedPacketDialog.this) {
                    remainSeconds--;
                    if (remainSeconds <= 0) {
                        // This runs on the timer thread, which is why showCloseButton posts its
                        // view work to the button.
                        showCloseButton();
                        countdownTimer.cancel();
                    }
                }
            }
        }, 1000, 1000);

        requestCountdown();
    }

    private void requestCountdown() {
        WheelNetManager.getIns(getContext()).requestCountdownTimeConfig(new ResultCallback<JSONObject>() {
            @Override
            public void onFail(String message) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {

                    // Without secondTime in the reply the local three-second countdown continues
                    // unchanged.
                    if (!data.has("secondTime")) {
                        return;
                    }
                    int secondTime = data.getInt("secondTime");
                    synchronized (RedPacketDialog.this) {
                        // the configured time minus the seconds already elapsed
                        remainSeconds = secondTime - (3 - remainSeconds);
                        // For example, a configured 5 seconds arriving after one tick
                        // (remainSeconds 2) gives 5 - 1 = 4; a configured 1 after two ticks gives
                        // -1, which is clamped to 0 and shows the button at once.
                        if (remainSeconds < 1) {
                            remainSeconds = 0;
                            showCloseButton();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Use this instead of the plain show so onCreate and the ad request see the amount and slot.
     */
    public void show(int coinReward, String adSlotId) {

        this.coinAmount = coinReward;
        this.adSlotId = adSlotId;


        super.show();
    }

    private void loadAd() {
        RewardAdLoader rewardAdLoader = new RewardAdLoader(activity, adSlotId);
        rewardAdLoader.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(String message) {
                // Cleared so another tap can retry.
                adRequested = false;
                ToastUtils.makeText(getContext(), "奖励还未准备好，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                if (isDismissed()) {
                    return;
                }
                rewardAdLoader.show();
                adRequested = false;
            }

            @Override
            public void onVideoFinish() {
                super.onVideoFinish();
            }

            @Override
            public void onRewardFinish() {
                // Subclasses override requestReward to claim a different reward after the same
                // video.
                requestReward();
            }

            @Override
            public void onStimulateSuccess() {
            }
        });
        rewardAdLoader.load();
    }

    public void requestReward() {
        WheelNetManager.getIns(getContext()).requestWheelRedPacketReward(new ResultCallback<WheelGetRedPacketReward>() {
            @Override
            public void onFail(String message) {
                ToastUtils.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(WheelGetRedPacketReward data) {
                // The red packet content is hidden while the result dialog is up; the listener
                // dismisses this dialog once the result closes.
                getContentView().setVisibility(View.GONE);
                RedpacketResultDialog dialog = new RedpacketResultDialog(activity);
                dialog.setOnDismissListener(dialog1 -> RedPacketDialog.this.dismiss());
                dialog.show(data.getAwardCoin() + "");
            }
        });
    }

    private void showCloseButton() {
        // Posted to the button so the fade and visibility change run on the UI thread, whichever
        // thread calls this.
        closeButton.post(() -> {
            AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
            animation.setDuration(300);
            closeButton.setAnimation(animation);
            closeButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops any further ticks once the dialog is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
