/*
 * Wraps a SmartRefreshLayout around the BaseWebView it finds by id once inflation ends. It exposes
 * that web view, its own window position and a way to end a running refresh.
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.obraren.business.R;

public class CommonPullToRefreshWebView extends SmartRefreshLayout {

    public BaseWebView mRefreshableView;

    public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // The lookup runs only from onFinishInflate, so getRefreshableView returns null until
        // inflation has finished.
        mRefreshableView = findViewById(R.id.swipe_target);
    }

    public BaseWebView getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * 获取本布局在窗口中的位置
     */
    public int[] getWebViewLocationOnScreen() {
        int[] location = {0, 0};
        getLocationInWindow(location);
        return location;
    }

    public void onRefreshComplete() {
        finishRefresh();
    }

}
