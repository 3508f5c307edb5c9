/*
 * Builds the web page's top-bar buttons from an ActionBarButtonList into a LinearLayout, and runs
 * a button's JavaScript in the BaseWebView when it is tapped. setButtons must run before any
 * click, because onButtonClick reads the mList, webView and buttonContainer that it stores. In
 * normal mode each button gets its own inflated view, tagged with its index. In more mode a single
 * "more" view opens an ActionBarButtonWindow, whose rows call back into onButtonClick with the
 * same index. clean drops the web view, the container and the popup.
 */
package com.obraren.business.web.actionbarbutton.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;
import com.obraren.business.view.BaseWebView;
import com.obraren.business.web.actionbarbutton.data.ActionBarButtonBean;
import com.obraren.business.web.actionbarbutton.data.ActionBarButtonList;

import app.core.business.webview.WebViewUtil;
import lib.base.module.web.actionbarbutton.callback.ActionBarButtonClickListener;

/**
 * 顶部按钮
 */
public class ActionBarButtonController implements ActionBarButtonClickListener {
    public Context mContext;

    public ActionBarButtonWindow popupWindow;

    public BaseWebView webView;

    public LinearLayout buttonContainer;

    public ActionBarButtonList mList;


    /**
     * Releases the web view, container and popup. After this, onButtonClick returns at its first
     * check because webView is null, so setButtons must run again before taps run any script.
     */
    public void clean() {
        webView = null;
        buttonContainer = null;
        if (popupWindow != null) {
            popupWindow.clean();
            popupWindow = null;
        }
    }

    public ActionBarButtonController(Context context) {
        mContext = context;

    }


    @Override
    public void onButtonClick(int index) {
        // webView is only assigned in setButtons. A tap before that call, or after clean, ends
        // here.
        if (webView == null) {
            return;
        }
        // Skips entries in the list that are null.
        if (mList.getButtons().get(index) == null) {
            return;
        }
        ActionBarButtonBean button = mList.getButtons().get(index);
        // The script is prefixed with the javascript: scheme, so a getJavascript() of "share()" is
        // evaluated as "javascript:share()".
        WebViewUtil.evaluateJavascript(webView, "javascript:" + button.getJavascript());
        // In more mode the container holds only the "more" view, at child 0. A popup row clears
        // its button's red point before it calls this method, so the badge on the "more" view is
        // hidden once the list's hasRedpoint reports false.
        if (mList.isMoreType() && !mList.hasRedpoint()) {//多个功能红点消失
            View firstView = buttonContainer.getChildAt(0);
            firstView.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the list, container and web view for later clicks, then builds either one view per
     * button or a single "more" view, depending on isMoreType.
     */
    public void setButtons(ActionBarButtonList buttonList, LinearLayout container, BaseWebView webView) {
        mList = buttonList;
        this.webView = webView;
        buttonContainer = container;
        // Clearing first keeps repeated calls from stacking a second set of buttons onto the old
        // ones.
        container.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        if (!buttonList.isMoreType()) {
            int index = 0;
            for (ActionBarButtonBean button : buttonList.getButtons()) {
                RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.webview_action_bar_button, null);
                container.addView(layout);
                // Type 0 shows only an icon loaded from src, and type 1 shows only src as text.
                // Any other type shows the icon from src together with getText() in text2.
                if (button.getType() == 0) {
                    Glide.with(layout.getContext()).load(button.getSrc()).into((ImageView) layout.findViewById(R.id.icon));
                    layout.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                } else if (button.getType() == 1) {
                    TextView textView = layout.findViewById(R.id.text);
                    textView.setText(button.getSrc());
                    layout.findViewById(R.id.text).setVisibility(View.VISIBLE);
                } else {
                    Glide.with(layout.getContext()).load(button.getSrc()).into((ImageView) layout.findViewById(R.id.icon));
                    layout.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    TextView textView = layout.findViewById(R.id.text2);
                    textView.setText(button.getText());
                    layout.findViewById(R.id.text2).setVisibility(View.VISIBLE);
                }
                if (button.hasRedPoint()) {
                    layout.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
                }
                // The tag carries the button's position. For example, the third button is tagged
                // 2, and its tap calls onButtonClick(2) and reads getButtons().get(2).
                layout.setTag(index);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int i = (int) v.getTag();
                        // The script runs first. The red point is then cleared on both the bean
                        // and the view, so a rebuild from the same list does not show it again.
                        ActionBarButtonController.this.onButtonClick(i);
                        ActionBarButtonBean button = mList.getButtons().get(i);
                        if (button.hasRedPoint()) {
                            button.clearRedPoint();
                            v.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                index++;
            }
        } else {
            // In more mode all buttons collapse into this one view, and the buttons themselves are
            // listed in the popup.
            final RelativeLayout moreLayout = (RelativeLayout) layoutInflater.inflate(R.layout.webview_action_bar_button_more, null);
            container.addView(moreLayout);
            if (buttonList.hasRedpoint()) {
                moreLayout.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
            }

            // The popup is built on the first more-mode call and filled on each, so its rows match
            // the list that onButtonClick reads.
            if (popupWindow == null) {
                popupWindow = new ActionBarButtonWindow(mContext);
            }
            popupWindow.setData(buttonList.getButtons(), this);

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The x offset moves the popup left by its own width and then back by 30% of
                    // the anchor's width, so its right edge lands 30% of the way across the
                    // anchor. For example, a popup 300 px wide and an anchor 100 px wide give -300
                    // + 30 = -270.
                    popupWindow.showAsDropDown(moreLayout,
                            -popupWindow.getWidth()
                                    + (int) (moreLayout.getWidth() * 0.3f),
                            0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
