/*
 * A dropdown popup that lists the top-bar buttons in more mode, with one inflated row per
 * ActionBarButtonBean inside a content layout created in the constructor. setData rebuilds the
 * rows and stores the list and the listener. Tapping a row clears that button's red point, passes
 * the row index to the listener and closes the popup. dismiss and showAsDropDown print exceptions
 * and swallow them instead of throwing.
 */
package com.obraren.business.web.actionbarbutton.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;
import com.obraren.business.web.actionbarbutton.data.ActionBarButtonBean;

import lib.base.module.web.actionbarbutton.callback.ActionBarButtonClickListener;

import java.util.List;

/**
 * 更多
 */
public class ActionBarButtonWindow extends PopupWindow {

    public final Context context;

    public ViewGroup.LayoutParams itemLayoutParams;

    public ViewGroup contentView;

    /**
     * Set in setData and cleared by clean. While it is null, row taps still clear red points and
     * dismiss, but no script runs.
     */
    public ActionBarButtonClickListener clickListener;

    /**
     * Indexed by the row tags, so it must be the same list the rows were built from.
     */
    public List<ActionBarButtonBean> buttons;


    public ActionBarButtonWindow(Context context) {
        // The width comes from a dimension resource, and the height wraps the rows.
        super(context.getResources().getDimensionPixelOffset(R.dimen.business_pop_setting_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // A focusable popup takes key and touch focus away from the page while it is shown.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        initContentView();
    }

    public void clean() {
        clickListener = null;
    }

    /**
     * Exceptions from closing are printed and swallowed, so the row click handler that calls this
     * never sees them.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Old rows are removed before the null check, so a null list leaves the popup empty, and
     * buttons and clickListener keep their previous values.
     */
    public void setData(List<ActionBarButtonBean> data, ActionBarButtonClickListener listener) {
        contentView.removeAllViews();
        if (data == null || itemLayoutParams == null) {
            return;
        }
        buttons = data;
        clickListener = listener;
        int index = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final ActionBarButtonBean button : data) {
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.webview_action_bar_button_more_item,null);
            contentView.addView(relativeLayout, itemLayoutParams);
            TextView text = relativeLayout.findViewById(R.id.text);
            // The row label is taken from getSrc(), the same field that text-type buttons show in
            // the top bar.
            text.setText(button.getSrc());
            // Row 0 hides its divider line, so lines appear only between rows.
            if (index == 0) {
                relativeLayout.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }
            if (button.hasRedPoint()) {
                relativeLayout.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
            }
            relativeLayout.setTag(index);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Any exception in the handler is swallowed, and click tracking still runs
                    // afterwards.
                    try {
                        int index = (int) v.getTag();
                        ActionBarButtonBean button = buttons.get(index);
                        if (button.hasRedPoint()) {
                            button.clearRedPoint();
                            v.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                        }
                        if (clickListener != null) {
                            clickListener.onButtonClick(index);
                        }
                        // The popup closes only after the listener has run the button's script.
                        dismiss();
                    } catch (Exception e) {
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            index++;
        }
    }


    /**
     * Like dismiss, this prints and swallows failures to show the popup.
     */
    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        try {
            super.showAsDropDown(anchor, xOff, yOff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row gets full width and a fixed item height. The content layout is inflated once, and
     * each setData call reuses it.
     */
    private void initContentView() {
        Resources resources = context.getResources();
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.business_pop_setting_item_height));

        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.web_view_action_bar_setting_layout, null);
        setContentView(contentView);
    }

}
