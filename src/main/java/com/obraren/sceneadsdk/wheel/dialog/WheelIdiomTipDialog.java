/*
 * Tells the user that the plays for this round are used up and offers to open the idiom game
 * instead. onCreate fills a two-line message whose second line highlights the app's reward unit.
 * Either button dismisses the dialog, and the jump button first launches the idiom answer screen.
 */
package com.obraren.sceneadsdk.wheel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;

import sdk.scene.core.view.BaseDialog;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.internal.util.IdiomLauncher;

public class WheelIdiomTipDialog extends BaseDialog implements View.OnClickListener {
    public WheelIdiomTipDialog(Context context) {
        super(context, R.style.TranslucentDialog, R.layout.scenesdk_wheel_idiom_tip_dialog_layout);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The two checks are separate ifs, but the ids differ, so at most one runs per click.
        if (id == R.id.sceneAdSdk_close) {
            dismiss();
        }

        if (id == R.id.tv_jump_idiom_btn) {
            IdiomLauncher.launchIdiomAnswer(getContext());
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen();

        String rewardUnit = AppContextHolder.getParams().getRewardUnit();
        // An empty unit from the app params falls back to 现金豆.
        if(TextUtils.isEmpty(rewardUnit)) {
            rewardUnit = "现金豆";
        }
        // The sentence is split across two TextViews; the second half is parsed as HTML so the
        // unit is drawn in the font color.
        Spanned rewardStr = Html.fromHtml(String.format("语游戏，赚取更多<font color=\"#F74A29\">%s</font>", rewardUnit ));
        TextView tv_content_first_line = findViewById(R.id.tv_content_first_line);
        tv_content_first_line.setText("本场次数已用完，建议去玩成");
        TextView tv_content_second_line = findViewById(R.id.tv_content_second_line);
        tv_content_second_line.setText(rewardStr);
        findViewById(R.id.sceneAdSdk_close).setOnClickListener(this);
        findViewById(R.id.tv_jump_idiom_btn).setOnClickListener(this);
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
    }
}
