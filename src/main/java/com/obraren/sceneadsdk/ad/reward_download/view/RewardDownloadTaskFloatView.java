/*
 * Floating button that shows how many reward-download tasks exist. It starts hidden and, while
 * attached, listens to DownloadTaskManager for task list changes. A non-empty list shows it with
 * the count, and an empty or null list hides it. Tapping the icon opens a TaskDialog. Detaching
 * destroys the icon helper and unregisters the listener.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.sceneadsdk.R;

import sdk.scene.core.ad.download.listener.TaskCountChangeListener;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.display.DisplayUtils;
import sdk.scene.core.view.ProgressHelper;

/**
 * 激励下载任务悬浮按钮
 */
public class RewardDownloadTaskFloatView extends FrameLayout{

    public ProgressHelper floatIcon;
    public TextView tipView;

    /**
     * Registered only while the view is attached, so count changes made while detached are not
     * shown until the manager reports again.
     */
    public TaskCountChangeListener taskCountListener = taskList -> {
        if (taskList != null && taskList.size() > 0) {
            ViewUtils.show(this);

            if (tipView != null) {
                // Shows the raw task count, for example "3" for three tasks.
                tipView.setText(String.valueOf(taskList.size()));
            }
        }else{
            ViewUtils.hide(this);
        }
    };

    public RewardDownloadTaskFloatView(@NonNull Context context) {
        this(context, null);
    }

    public RewardDownloadTaskFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Hidden until the first non-empty task list arrives through taskCountListener.
        ViewUtils.hide(this);
        LayoutInflater.from(context).inflate(R.layout.scenesdk_reward_download_task_float_layout, this);

        // ProgressHelper wraps the icon container, gets 10 dp of padding on every side, and opens
        // a new TaskDialog on each tap.
        floatIcon = new ProgressHelper(findViewById(R.id.float_icon_container));
        int padding = DisplayUtils.dip2px(10);
        floatIcon.setPaddings(padding, padding, padding, padding);
        floatIcon.setClickListener(v -> {
            new TaskDialog(getContext()).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tipView = findViewById(R.id.no_complete_task_tip);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the listener on attach. It is removed again in onDetachedFromWindow, so the
        // manager does not keep a detached view.
        DownloadTaskManager.getIns().addTaskCountChangeListener(taskCountListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (floatIcon != null) {
            // The helper is destroyed on detach, while the constructor is the only place it is
            // created.
            floatIcon.destroy();
        }
        DownloadTaskManager.getIns().removeTaskCountChangeListener(taskCountListener);
    }
}
