/*
 * Confirmation dialog for giving up a reward-download task. show(DownloadTask) stores the task,
 * then opens the dialog. The ok button removes that task from DownloadTaskManager and dismisses
 * the dialog. Cancel and close only dismiss it.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;

import sdk.scene.core.ad.download.bean.DownloadTask;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;
import sdk.scene.core.util.display.DisplayUtils;
import sdk.scene.core.view.BaseDialog;

/**
 * 放弃激励下载任务
 */
public class GiveUpTaskDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Set by show(DownloadTask). It stays null when the plain show() is used, and then ok removes
     * nothing.
     */
    public DownloadTask task;

    public GiveUpTaskDialog(Context context) {
        super(context, R.layout.scenesdk_reward_download_giveup_dialog);
    }

    /**
     * Fixes the dialog to 305×198 dp and darkens what is behind it to 80%.
     */
    private void applyWindowLayout(){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dip2px(305);
        params.height = DisplayUtils.dip2px(198);
        //背景色透明度
        params.dimAmount = 0.8f;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, so the window and content view already exist when the
        // attributes are changed.
        applyWindowLayout();
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int i = v.getId();
        // Buttons are told apart by view id because this dialog is the single click listener for
        // all three.
        if (i == R.id.ok_btn) {
            // A null task still dismisses the dialog, so ok behaves like cancel.
            if (task != null) {
                DownloadTaskManager.getIns().removeTask(task);
            }
            dismiss();
        } else if (i == R.id.cancel_btn) {
            dismiss();
        } else if (i == R.id.close_btn) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Call this instead of show() so the ok button knows which task to remove.
     */
    public void show(DownloadTask task) {
        this.task = task;
        show();
    }
}
