/*
 * A list footer that shows one of three child views for a load-more status. The children are bound
 * in onFinishInflate, so it must be inflated from a layout with those ids before setLoadStatus is
 * called.
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.business.R;

public class CommonFooterView extends FrameLayout {
    /**
     * Normal state, shown with the fail view and a release prompt.
     */
    public static final int LOAD_MORE_STATUS_NORMAL = 0;

    public static final int LOAD_MORE_STATUS_LOADING = 1;     //正在加载

    public static final int LOAD_MORE_STATUS_NO_MORE = 2;     //没有更多了

    public static final int LOAD_MORE_STATUS_ERROR = 3;       //网络错误啦

    public View loadingView;
    public View loadFailView;
    public TextView failPrompt;
    public View loadEndView;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.loadingView = this.findViewById(R.id.load_more_loading_view);
        this.loadFailView = this.findViewById(R.id.load_more_load_fail_view);
        this.failPrompt = this.findViewById(R.id.tv_fail_prompt);
        this.loadEndView = this.findViewById(R.id.load_more_load_end_view);

    }

    public CommonFooterView(Context context) {
        super(context);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor
     */
    public void setBackground(int backgroundColor) {
        // Takes a colour int, so it overloads rather than overrides View.setBackground(Drawable).
        setBackgroundColor(backgroundColor);
    }

    /**
     * 设置加载更多的状态
     */
    public void setLoadStatus(int status) {

        // All three children are hidden first so that at most one is visible afterwards; an
        // unknown status leaves all three hidden.
        loadingView.setVisibility(GONE);
        loadFailView.setVisibility(GONE);
        loadEndView.setVisibility(GONE);

        if (status == LOAD_MORE_STATUS_NORMAL) {
            // The normal and error states share the fail view and differ only in the prompt text.
            failPrompt.setText("你松手试试？");
            loadFailView.setVisibility(VISIBLE);
        } else if (status == LOAD_MORE_STATUS_LOADING) {
            loadingView.setVisibility(VISIBLE);
        } else if (status == LOAD_MORE_STATUS_NO_MORE) {
            loadEndView.setVisibility(VISIBLE);
        } else if (status == LOAD_MORE_STATUS_ERROR) {
            failPrompt.setText("——— 网络错误 ———");
            loadFailView.setVisibility(VISIBLE);
        }
    }


}
