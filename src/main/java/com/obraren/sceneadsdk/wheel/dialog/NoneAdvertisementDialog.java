/*
 * Tells the user no ad is available and offers two buttons, both of which close it. Clicking
 * either dismisses the dialog and then notifies the optional WheelCallback through closed, so the
 * caller learns the dialog is gone whichever button was pressed.
 */
package com.obraren.sceneadsdk.wheel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;

import sdk.scene.core.view.BaseDialog;
import sdk.scene.internal.wheel.listener.WheelCallback;

/**
 * @see R.id#sceneAdSdk_noneAdDialogAgain
 * @see R.id#sceneAdSdk_noneAdDialogClose 关闭
 */
public class NoneAdvertisementDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Stays null when the single-argument constructor is used; clicks then only dismiss.
     */
    public WheelCallback callback = null;

    public NoneAdvertisementDialog(Context context) {
        super(context, R.layout.scene_ad_sdk__none_advertisement_dialog);
        setCanceledOnTouchOutside(false);
    }

    public NoneAdvertisementDialog(Context context, WheelCallback wheelCallback) {
        super(context, R.layout.scene_ad_sdk__none_advertisement_dialog);
        this.callback = wheelCallback;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogSize();
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.sceneAdSdk_noneAdDialogClose).setOnClickListener(this);
        findViewById(R.id.sceneAdSdk_noneAdDialogAgain).setOnClickListener(this);
    }

    private void setDialogSize() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed width from a dimension resource, while the height wraps the content.
        layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.sceneadsdk_winning_dialog_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so closed sees the dialog already gone.
        this.dismiss();
        if (callback != null) {
            callback.closed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
