/*
 * A tip panel inflated into the game guide. It shows a message naming the current reward unit and
 * a close button whose click goes to an optional listener. The listener is read at click time, so
 * it can be set after inflation.
 */
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.sceneadsdk.R;

import sdk.scene.core.reward.RewardUnitUtils;

public class BqGameExtraRewardGuideView extends RelativeLayout {

    public CloseBtnClickListener closeBtnClickListener;

    public BqGameExtraRewardGuideView(Context context) {
        this(context, null);
    }

    public BqGameExtraRewardGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The handlers are wired in onFinishInflate because the children exist only once inflation
        // finishes. A view created in code without inflation does not get them.
        findViewById(R.id.close_btn).setOnClickListener(view -> {
            if (closeBtnClickListener != null) {
                closeBtnClickListener.onCloseBtnClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        TextView tip = findViewById(R.id.tip);
        // Both XXXX placeholders are replaced by the unit name from RewardUnitUtils.
        tip.setText("连续玩游戏可获得XXXX，\nXXXX可以兑换现金哦~".replaceAll("XXXX", RewardUnitUtils.getRewardUnit()));
    }

    public void setCloseBtnClickListener(CloseBtnClickListener closeBtnClickListener) {
        this.closeBtnClickListener = closeBtnClickListener;
    }

    public interface CloseBtnClickListener {
        void onCloseBtnClick();
    }
}
