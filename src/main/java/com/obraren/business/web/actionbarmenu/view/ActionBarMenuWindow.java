/*
 * A dropdown popup with one styled text row per hidden menu item. Tapping a row routes to that
 * item's action URI through ARouter. The rows are built in code inside a content layout that the
 * constructor inflates once, and setData replaces them. dismiss and showAsDropDown print
 * exceptions and swallow them instead of throwing.
 */
package com.obraren.business.web.actionbarmenu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;

import lib.base.module.web.actionbarmenu.data.ActionBarMenuItem;

import java.util.ArrayList;

/**
 * 点击更多菜单时弹出的菜单框
 */
public class ActionBarMenuWindow extends PopupWindow {

    public final Context context;

    public ViewGroup.LayoutParams itemLayoutParams;

    public ViewGroup contentView;

    /**
     * The width comes from a dimension resource and the height wraps the rows. Focus is taken
     * while the popup is shown.
     */
    public ActionBarMenuWindow(Context context) {
        super(context.getResources().getDimensionPixelOffset(R.dimen.business_pop_setting_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        initContentView();
    }


    /**
     * Closing failures are printed, not thrown.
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
     * Existing rows are removed first, so a null list leaves the popup empty.
     */
    public void setData(ArrayList<ActionBarMenuItem> list) {
        contentView.removeAllViews();
        if (list == null || itemLayoutParams == null) {
            return;
        }
        Resources resources = context.getResources();
        for (final ActionBarMenuItem item : list) {
            TextView textView = new TextView(context);
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // keep it from being scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.business_pop_setting_title_text_size));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(resources.getColor(R.color.common_action_title_text_color));
            contentView.addView(textView, itemLayoutParams);
            textView.setText(item.getName());

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        // Routing exceptions are swallowed, and click tracking runs in either
                        // case.
                        ARouter.getInstance().build(Uri.parse(item.getAction())).navigation();
                    } catch (Exception e) {
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Failures to show the popup are printed, not thrown.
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
     * Each row spans the full width at a fixed item height. This layout is shared with the button
     * popup.
     */
    private void initContentView() {
        Resources resources = context.getResources();
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.business_pop_setting_item_height));

        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.web_view_action_bar_setting_layout, null);
        setContentView(contentView);
    }

}
