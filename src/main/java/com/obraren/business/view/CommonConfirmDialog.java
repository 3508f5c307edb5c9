/*
 * A two-button confirmation dialog whose title, subtitle and button labels are set through public
 * fields or setters and read once when the dialog is created. onCreate sizes the window, then
 * bindViews fills the layout, hiding the title or any button whose text is null. Clicks on either
 * button go to a single ConfirmDialogListener, which may be absent.
 */
package com.obraren.business.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;

import sdk.scene.core.view.BaseDialog;
import sdk.scene.core.util.ViewUtils;

public class CommonConfirmDialog extends BaseDialog implements View.OnClickListener {

    public String titleText;
    public String subTitle;

    public String btnAText;
    public String btnBText;

    public ConfirmDialogListener btnClickListener;

    public CommonConfirmDialog(Activity activity) {
        super(activity, R.layout.business_common_confirm_dialog_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        Resources res = getContext().getResources();

        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from a dimension resource; height wraps the content.
        params.width = res.getDimensionPixelOffset(R.dimen.business_common_confirm_dialog_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // bindViews runs only from onCreate, so texts must be set before the dialog is first
        // shown; setting them later does not change what is displayed.
        bindViews();
    }

    private void bindViews() {
        TextView tvTitle = findViewById(R.id.business_common_confirm_title);
        TextView tvSubTitle = findViewById(R.id.business_common_confirm_subTitle);
        TextView tvBtnA = findViewById(R.id.business_common_confirm_dialog_btn_a);
        TextView tvBtnB = findViewById(R.id.business_common_confirm_dialog_btn_b);

        tvBtnA.setOnClickListener(this);
        tvBtnB.setOnClickListener(this);

        if (titleText != null) {
            tvTitle.setText(titleText);
        } else {
            ViewUtils.hideView(tvTitle);
        }
        // Unlike the title and buttons, a null subtitle is not hidden: it becomes an empty string
        // and the view keeps its place in the layout.
        tvSubTitle.setText(subTitle != null ? subTitle : "");

        if (btnAText != null) {
            tvBtnA.setText(btnAText);
        } else {
            ViewUtils.hideView(tvBtnA);
        }
        if (btnBText != null) {
            tvBtnB.setText(btnBText);
        } else {
            ViewUtils.hideView(tvBtnB);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both buttons share this listener, and the view id picks which callback runs.
        int id = v.getId();
        if (id == R.id.business_common_confirm_dialog_btn_a) {
            if (this.btnClickListener != null) {
                this.btnClickListener.onBtnAClick();
            }
        } else if (id == R.id.business_common_confirm_dialog_btn_b) {
            if (this.btnClickListener != null) {
                this.btnClickListener.onBtnBClick();
            }
        }
        // The analytics click is recorded for every click, whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setBtnAText(String btnAText) {
        this.btnAText = btnAText;
    }

    public void setBtnBText(String btnBText) {
        this.btnBText = btnBText;
    }

    public void setBtnClickListener(ConfirmDialogListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public interface ConfirmDialogListener {
        void onBtnAClick();

        void onBtnBClick();
    }
}
