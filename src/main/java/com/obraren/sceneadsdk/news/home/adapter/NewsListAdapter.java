/*
 * RecyclerView adapter for a news feed, with an optional footer view after the rows. Items live in
 * one list. The footer takes the position equal to the list size and has its own view type.
 * Guide-coin rows can be removed one at a time after a reward, or all together. Clicks go to one
 * listener, which gets the holder's current position at tap time.
 */
package com.obraren.sceneadsdk.news.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.news.home.data.NewsListData.NewsItemData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.internal.core.news.module.manager.NewsManager;

/** Rows by type: 0 news, 1 ad, 3 guide coin; then the footer. */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface NormalItemClickListener {
        void onItemClick(NewsItemData data, int position);
    }

    public interface ItemClickListener extends NormalItemClickListener {
    }

    /**
     * -1 can't clash with the item types 0, 1 and 3.
     */
    private static final int TYPE_FOOTER = -1;
    private final Context context;
    private final List<NewsItemData> items = new ArrayList<>();
    private View footerView;
    private NormalItemClickListener listener;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setNormalItemClickListener(NormalItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Counts only type 0 rows, so ads, guide-coin rows and the footer are left out.
     */
    public int getNormalItemSize() {
        int size = 0;
        for (NewsItemData item : items) {
            if (item.getType() == 0) {
                size++;
            }
        }
        return size;
    }

    public void setData(List<NewsItemData> data) {
        items.clear();
        // Goes through addData so a single notify refreshes the whole list.
        addData(data);
    }

    public void addData(List<NewsItemData> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void onAddGuideCoinSuccess(int position) {
        // Removes only when the position is in range and still holds a guide-coin row, so a stale
        // position that now points at another row changes nothing.
        if (position < items.size() && items.get(position).getType() == 3) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeAllGuideClickAdItem() {
        // Removing through the iterator avoids a ConcurrentModificationException while deleting
        // during the loop.
        for (Iterator<NewsItemData> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getType() == 3) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void destroy() {
        listener = null;
        items.clear();
    }

    @Override
    public int getItemCount() {
        // The footer adds a position only when one is set: 5 items with a footer give 6.
        return items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position items.size() is the footer: with 5 items, position 5 returns TYPE_FOOTER.
        return position == items.size() ? TYPE_FOOTER : items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer holders wrap the single stored footerView; every other type inflates the same
        // item layout.
        View view = viewType == TYPE_FOOTER ? footerView
                : LayoutInflater.from(context).inflate(R.layout.sceneadsdk_news_list_item, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType != TYPE_FOOTER) {
            view.setOnClickListener(v -> {
                // The position is read at tap time because rows shift when guide-coin items are
                // removed. NO_POSITION (-1) and the footer position are ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position >= 0 && position < items.size()) {
                    listener.onItemClick(items.get(position), position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer view is shown as it is, with nothing bound.
        if (position == items.size()) {
            return;
        }
        NewsItemData item = items.get(position);
        String info = item.source;
        String title = item.title;
        // Ad rows take their title from newsAdInfo and show the ad tag as info. Guide-coin rows
        // show counts from NewsManager. News rows keep their own title and source.
        if (item.getType() == 1) {
            title = item.getNewsAdInfo().title;
            info = context.getString(R.string.news_ad_tag);
        } else if (item.getType() == 3) {
            NewsManager manager = NewsManager.getIns(context);
            // Formatted with the count already received first and the total second.
            info = context.getString(R.string.news_guide_count, manager.getHadGetFakeCount(), manager.getTotalFakeCount());
        }
        ((TextView) holder.itemView.findViewById(R.id.news_item_title)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.news_item_info)).setText(info);
    }
}
