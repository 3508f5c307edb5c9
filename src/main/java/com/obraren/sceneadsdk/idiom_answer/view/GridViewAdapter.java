/*
 * Adapter that shows option strings as centred text cells in a grid and reports the tapped cell's
 * text to one listener. setData copies the options into the adapter's own list and refreshes it.
 * getView reuses cells and rebinds each cell's text and click handler.
 */
package com.obraren.sceneadsdk.idiom_answer.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    public interface OnChoseListener {
        void onChose(String text);
    }

    /**
     * Own list, so later changes to the caller's list don't reach the grid until setData runs
     * again.
     */
    private final List<String> data = new ArrayList<>();
    private OnChoseListener listener;

    public void setData(List<String> options) {
        data.clear();
        // Null empties the grid instead of failing.
        if (options != null) {
            data.addAll(options);
        }
        notifyDataSetChanged();
    }

    public void setOnChoseListener(OnChoseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only TextView cells are ever created here, so a recycled view can be cast directly.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(24);
            cell.setBackgroundResource(R.drawable.idiom_cell_bg);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.idiom_topic_cell)));
        }
        String text = getItem(position);
        cell.setText(text);
        // Set on every bind, because a recycled cell still holds the previous position's text. The
        // listener field is read at tap time, so a listener set later still takes effect.
        cell.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChose(text);
            }
        });
        return cell;
    }
}
