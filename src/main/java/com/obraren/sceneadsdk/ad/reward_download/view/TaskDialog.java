/*
 * Lists download tasks in a full-width dialog and keeps the list current while the dialog is
 * showing. onStart registers listeners with DownloadTaskManager that push the task set and
 * single-task updates into the adapter, and onStop removes them. Each row can be given up through
 * GiveUpTaskDialog, and its button either installs a task whose status is -2 or claims the reward.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obraren.sceneadsdk.R;

import sdk.ad.core.util.ApkDownloader;
import sdk.internal.core.guide.net.GuideAdInstalledAppRewardNetController;
import sdk.scene.core.ad.download.listener.TaskCountChangeListener;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;
import sdk.scene.core.view.BaseDialog;

public class TaskDialog extends BaseDialog {
    private final TaskAdapter adapter = new TaskAdapter();
    /**
     * The listeners are kept as fields so that the instances onStart adds are the same ones onStop
     * removes; a fresh method reference each time would not match on removal.
     */
    private final TaskCountChangeListener countListener = adapter::setData;
    private final DownloadTaskManager.TaskUpdateListener updateListener = adapter::update;

    public TaskDialog(Context context) {
        super(context, R.layout.scenesdk_reward_download_task_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView list = findViewById(R.id.task_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setDelTaskClickListener(task -> new GiveUpTaskDialog(getContext()).show(task));
        adapter.setBtnClickListener(task -> {
            if (task.getStatus() == -2) {
                // The task id holds the download id as text; Long.parseLong throws
                // NumberFormatException if it is not a number.
                ApkDownloader.install(getContext(), Long.parseLong(task.getTaskId()));
                return;
            }
            // 领奖励: the same claim as the installed-app reward list
            new GuideAdInstalledAppRewardNetController(getContext()).requestCommonCoinGuideApp(response -> {
                // The task is removed only when the reply has a non-null reward; a failed or
                // rewardless claim keeps it so it can be tried again.
                if (response != null && !response.isNull("reward")) {
                    DownloadTaskManager.getIns().removeTask(task);
                }
            }, error -> {
            });
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        DownloadTaskManager.getIns().addTaskCountChangeListener(countListener);
        DownloadTaskManager.getIns().addTaskUpdateListener(updateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadTaskManager.getIns().removeTaskCountChangeListener(countListener);
        DownloadTaskManager.getIns().removeTaskUpdateListener(updateListener);
    }
}
