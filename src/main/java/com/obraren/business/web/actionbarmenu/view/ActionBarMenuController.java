/*
 * Fills the top bar's right-side container from a JSON string, which fastjson parses into
 * ActionBarMenuData. Each item in the normal list becomes an icon that opens its action URI
 * through ARouter. A non-empty hide list adds one more icon, which drops down an
 * ActionBarMenuWindow holding those items. All icons share a single itemLayoutParams instance.
 */
package com.obraren.business.web.actionbarmenu.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import sdk.scene.core.util.display.DisplayUtils;
import lib.base.module.web.actionbarmenu.data.ActionBarMenuData;
import lib.base.module.web.actionbarmenu.data.ActionBarHideInfo;
import lib.base.module.web.actionbarmenu.data.ActionBarMenuItem;

import java.util.ArrayList;

/**
 * 顶部栏右侧按钮
 */
public class ActionBarMenuController {
    public final Context context;

    public ActionBarMenuWindow menuWindow;

    public final LinearLayout.LayoutParams itemLayoutParams;

    public ActionBarMenuController(Context context) {
        this.context = context;
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10 dp right margin is converted to pixels once here, and the icons are centered
        // vertically in the bar.
        itemLayoutParams.rightMargin = DisplayUtils.dip2px(10.0F);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    }


    /**
     * The container is cleared before the JSON check, so a null string leaves the bar empty.
     */
    public void initMenu(LinearLayout rightContainer, String jsonString) {
        if (rightContainer == null) {
            return;
        }
        rightContainer.removeAllViews();

        if (jsonString == null || itemLayoutParams == null) {
            return;
        }

        ActionBarMenuData menuData = JSON.parseObject(jsonString, ActionBarMenuData.class);

        for (final ActionBarMenuItem menuItem : menuData.getAction_bar_normal_list()) {
            ImageView button = new ImageView(context);
            rightContainer.addView(button, itemLayoutParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        // The action string is parsed as a URI and routed. Any exception from
                        // parsing or navigation is ignored, and tracking still runs.
                        ARouter.getInstance().build(Uri.parse(menuItem.getAction())).navigation();
                    } catch (Exception e) {
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            Glide.with(context).load(menuItem.getIcon()).into(button);
        }
        //处理隐藏菜单
        ActionBarHideInfo hideInfo = menuData.getAction_bar_hide_info();
        // Without hide info, or with an empty hide list, only the normal icons are shown and no
        // "more" icon is added.
        if (hideInfo == null || hideInfo.getAction_bar_hide_list() == null) {
            return;
        }
        final ArrayList<ActionBarMenuItem> list = hideInfo.getAction_bar_hide_list();
        if (list.isEmpty()) {
            return;
        }

        ImageView button = new ImageView(context);
        rightContainer.addView(button, itemLayoutParams);
        // The window is created and filled only on the first call that has a hide list. Later
        // calls reuse it with that first list.
        if (menuWindow == null) {
            menuWindow = new ActionBarMenuWindow(context);
            menuWindow.setData(list);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup's right edge sits 80% of the way across the icon. For example, a
                // window 300 px wide and an icon 50 px wide give -300 + 40 = -260.
                menuWindow.showAsDropDown(v, -menuWindow.getWidth()
                        + (int) (v.getWidth() * 0.8f), 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Glide.with(context).load(hideInfo.getIcon()).into(button);
    }

}
