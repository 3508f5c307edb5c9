/*
 * Shows two text options and a cancel view, and reports taps to an optional ClickListener. The
 * layout is set and the views are bound in the constructor, so text and listeners can be applied
 * before the dialog is shown. Top and bottom taps pass the text the view currently displays. The
 * cancel tap only notifies the listener, so closing the dialog is left to the listener. Every tap
 * is also recorded by the analytics helper, even when no listener is set.
 */
package com.obraren.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;

public class InfoUpdateDialog extends Dialog {


    public TextView topView;
    public TextView bottomView;
    public View cancelView;

    /**
     * 0 代表顶部View的文案 1 代表底部View的文案
     */
    public String[] itemText = new String[2];

    /**
     * May be null, in which case taps are only recorded by the analytics helper.
     */
    public ClickListener listener;

    public InfoUpdateDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.business_dialog_info_update);
        bindViews();
    }

    /**
     * Stores the text even if the views are missing; setItemText("A", "B") leaves itemText as
     * {"A", "B"} and shows A on top and B at the bottom.
     */
    public void setItemText(String top, String bottom) {
        this.itemText[0] = top;
        this.itemText[1] = bottom;
        if (topView == null || bottomView == null) {
            return;
        }
        topView.setText(top);
        bottomView.setText(bottom);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public String[] getItemText() {
        // Returns the array itself, so a caller who changes it changes the stored text but not the
        // displayed views.
        return itemText;
    }

    public ClickListener getListener() {
        return listener;
    }

    /**
     * Callbacks for the three tappable areas; each is called on the main thread from a view click.
     */
    public interface ClickListener {
        /**
         * 顶部被点击 回调
         *
         * @param text 顶部的文字
         */
        void onTopClick(String text);

        /**
         * 底部被点击的回到
         *
         * @param text 底部文字
         */
        void onBottomClick(String text);

        /**
         * 取消
         */
        void onCancelClick();
    }

    private void bindViews() {
        topView = findViewById(R.id.topView);
        topView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the text the view currently displays, which can differ from itemText
                    // if the view was changed directly.
                    listener.onTopClick(InfoUpdateDialog.this.topView.getText().toString());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bottomView = findViewById(R.id.bottomView);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomClick(InfoUpdateDialog.this.bottomView.getText().toString());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The listener is attached directly to the found view, and this tap never dismisses the
        // dialog on its own.
        findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
