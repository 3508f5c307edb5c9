/*
 * An error placeholder that switches between a refresh button and a loading view. Its child views
 * are bound in onFinishInflate, so it must be inflated from a layout holding those ids before any
 * other method is called.
 */
package com.obraren.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.business.R;

public class CommonErrorView extends FrameLayout {
    public View refreshButton;
    public View loadingView;
    public TextView errorTip;
    public TextView errorTipSmall;

    public CommonErrorView(Context context) {
        super(context);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        refreshButton = findViewById(R.id.btn_refresh);
        loadingView = findViewById(R.id.loading_view);
        errorTip = findViewById(R.id.tv_error);
        errorTipSmall = findViewById(R.id.tv_error_small);
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setRefrshBtClickListner(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps each child's layout space when the two states swap.
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Any animation on the loading view is cleared before hiding; the view itself becomes
        // INVISIBLE and keeps its layout space.
        loadingView.clearAnimation();
        setVisibility(View.INVISIBLE);
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void clean() {

    }

    public void setErrorTip(String errorTip, String errorTipSmall) {
        // Empty or null tips leave the current text, so either line can be updated alone.
        if (!TextUtils.isEmpty(errorTip)) {
            this.errorTip.setText(errorTip);
        }
        if (!TextUtils.isEmpty(errorTipSmall)) {
            this.errorTipSmall.setText(errorTipSmall);
        }
    }
}
