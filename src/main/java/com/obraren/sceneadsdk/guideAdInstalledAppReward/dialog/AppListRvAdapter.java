/*
 * Keeps its own list of apps and inflates one row for each, showing the app name and an icon
 * resolved from the package, with the divider hidden on the last row; each bind is also logged to
 * guide statistics. A tap on a row's reward button is passed, together with the holder's adapter
 * position, to the single listener that the host activity sets.
 */
package com.obraren.sceneadsdk.guideAdInstalledAppReward.dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;

import sdk.internal.core.guide.util.GuideStatistics;
import sdk.internal.core.utils.appinfo.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<InstalledApp> mDataList = new ArrayList<>();
    public OnRewardBtnListener mOnRewardBtnListener;

    /**
     * Null is ignored; any add redraws the whole list.
     */
    public void addData(InstalledApp app) {
        if (app != null) {
            mDataList.add(app);
            notifyDataSetChanged();
        }
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * have no effect here; null just empties it.
     */
    public void setDataList(List<InstalledApp> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for any index out of range, including -1 while rows are being laid out.
     */
    public InstalledApp getData(int position) {
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_installed_app_reward_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final InstalledApp app = mDataList.get(position);
        itemHolder.mAppNameTv.setText(app.getAppName());
        Drawable drawable = AppInfoUtils.getAppIcon(holder.itemView.getContext(), app.getPackageName());
        itemHolder.mAppIconIv.setImageDrawable(drawable);
        // With 3 items, rows 0 and 1 show the divider and row 2 hides it.
        itemHolder.mLineV.setVisibility(position < mDataList.size() - 1 ? View.VISIBLE : View.GONE);
        // Logged on every bind, so scrolling a row back into view or a full refresh logs it again.
        GuideStatistics.doGuideOpenTaskStatistics(app.getAppName(), "列表展示");
    }

    /**
     * Not static, so the click handler reads the adapter's current listener at the moment of the
     * tap.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mAppIconIv;
        public TextView mAppNameTv;
        public View  mLineV;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mAppIconIv = itemView.findViewById(R.id.app_icon_iv);
            mAppNameTv = itemView.findViewById(R.id.app_name_tv);
            mLineV = itemView.findViewById(R.id.divider_line);
            itemView.findViewById(R.id.reward_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnRewardBtnListener != null) {
                        // The position can be -1 during a relayout, and getData returns null for
                        // it.
                        mOnRewardBtnListener.onClick(getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void setOnRewardBtnListener(OnRewardBtnListener listener) {
        mOnRewardBtnListener = listener;
    }

    public interface OnRewardBtnListener {
        void onClick(int position);
    }
}
