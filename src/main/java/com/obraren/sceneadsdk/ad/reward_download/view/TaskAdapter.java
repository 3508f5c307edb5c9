/*
 * RecyclerView adapter for the reward-download task list. setData copies tasks into its own list
 * and sorts them by status, then package name. update swaps in a task with the same id and sorts
 * again. Each row shows the app name, icon and the one action button for its status. Close clicks
 * go to the delete listener, and install or reward clicks go to the item listener.
 */
package com.obraren.sceneadsdk.ad.reward_download.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;

import sdk.scene.core.ad.download.bean.DownloadTask;
import sdk.scene.core.image.ImageOptions;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list. setData copies into it, so later changes to the caller's collection
     * are not seen.
     */
    public List<DownloadTask> mDatas = new LinkedList<>();
    public LayoutInflater mLayoutInflater;
    public DeleteButtonListener mDelTaskBtnClickListener;
    public ItemButtonListener mBtnClickListener;

    /**
     * Orders by status ascending, then by package name. Statuses 1, -2, 0 sort to -2, 0, 1:
     * install rows first, then downloading, then reward.
     */
    public Comparator<DownloadTask> mComparator = (o1, o2) -> {

        int compare = o1.getStatus() - o2.getStatus();
        if (compare != 0) {
            return compare;
        } else {
            return o1.getPackageName().compareTo(o2.getPackageName());
        }
    };

    private void sort() {
        // Sorting is skipped for an empty list.
        if (mDatas != null && !mDatas.isEmpty()) {
            Collections.sort(mDatas, mComparator);
        }
    }

    public void setDelTaskClickListener(DeleteButtonListener listener) {
        mDelTaskBtnClickListener = listener;
    }

    public interface DeleteButtonListener {
        void onClick(DownloadTask task);
    }

    public interface ItemButtonListener{
        void onClick(DownloadTask task);
    }

    public void setData(Collection<DownloadTask> datas) {
        // A null collection leaves the current rows untouched. An empty one clears them.
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            sort();
            notifyDataSetChanged();
        }
    }

    public void setBtnClickListener(ItemButtonListener listener) {
        this.mBtnClickListener = listener;
    }

    /**
     * A task is matched by task id, not identity. A task whose id is not in the list is ignored
     * and does not trigger a refresh.
     */
    public void update(DownloadTask task) {
        if (task == null) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            DownloadTask data = mDatas.get(i);
            if (data != null && TextUtils.equals(data.getTaskId(), task.getTaskId())) {
                mDatas.set(i, task);
                // The new task's status may differ from the old one, so the list is sorted again
                // and fully refreshed rather than updating one row.
                sort();
                notifyDataSetChanged();
                return;
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is created once from the first parent's context and reused for all later
        // rows.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View rootView = mLayoutInflater.inflate(R.layout.scenesdk_reward_download_task_item, viewGroup, false);
        return new TaskViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int size = mDatas.size();

        // Guards against a position past the end of the list, which leaves the row unbound.
        if (size <= i) {
            return;
        }

        TaskViewHolder holder = ((TaskViewHolder) viewHolder);
        DownloadTask task = mDatas.get(i);

        holder.nameView.setText(task.getAppName());
        ImageLoader.getInstance().displayImage(task.getAppIcon(), holder.iconView, ImageOptions.getDefaultOption());
        // The last row hides its divider with INVISIBLE, which keeps the row's height the same as
        // the others.
        holder.dividerView.setVisibility(i == size - 1 ? View.INVISIBLE : View.VISIBLE);

        // Each bind sets a new listener that captures this row's task, so a recycled view always
        // reports the task it currently shows.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mDelTaskBtnClickListener != null) {
                    mDelTaskBtnClickListener.onClick(task);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 按任务状态切换下载中、安装、领取奖励按钮
        int taskStatus = task.getStatus();
        // Status 0 shows the downloading button, -2 the install button, and 1 the reward button.
        // Any other status shows none of them.
        holder.downloadingButton.setVisibility(taskStatus == 0 ? View.VISIBLE : View.GONE);
        holder.installButton.setVisibility(taskStatus == -2 ? View.VISIBLE : View.GONE);
        holder.rewardButton.setVisibility(taskStatus == 1 ? View.VISIBLE : View.GONE);
        // Install and reward both call the same item listener. The receiver tells them apart by
        // the task's status.
        holder.installButton.setOnClickListener(v->{
            if (mBtnClickListener != null) {
                mBtnClickListener.onClick(task);
            }
        });
        holder.rewardButton.setOnClickListener(v->{
            if (mBtnClickListener != null) {
                mBtnClickListener.onClick(task);
            }
        });

    }

    public boolean hadDownloadTask() {

        // The list is kept sorted by status ascending, so this is true only when the lowest status
        // present is -2, meaning at least one task is waiting to install.
        return mDatas != null && !mDatas.isEmpty() && mDatas.get(0) != null && mDatas.get(0).getStatus() == -2;
    }


    /**
     * Looks up the row's views once per holder, so binding does not call findViewById again.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final View downloadingButton;
        public final View installButton;
        public final View rewardButton;
        public final View dividerView;
        public final View closeButton;


        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            closeButton = itemView.findViewById(R.id.close_btn);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.app_name);
            dividerView = itemView.findViewById(R.id.bh_line);

            downloadingButton = itemView.findViewById(R.id.downloading_btn);
            installButton = itemView.findViewById(R.id.install_btn);
            rewardButton = itemView.findViewById(R.id.get_reward_btn);

        }
    }
}
