/*
 * Shows a dialog that back press and outside touches cannot close, so the user must tap the
 * refresh view to leave it. That tap runs the supplied callback, dismisses the dialog and reports
 * the click to the analytics helper. The base dialog class takes the layout from getLayoutResource
 * and expects init to wire up the views.
 */
package com.obraren.main.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.dialog.AnimationDialog;
import com.obraren.main.R;

import shared.app.business.callback.INoNetworkCallBack;

/**
 * 无网络
 */
public class NoNetworkDialog extends AnimationDialog {

    public INoNetworkCallBack iNoNetworkCallBack;

    public NoNetworkDialog(@NonNull Context context, INoNetworkCallBack iNoNetworkCallBack) {
        super(context);

        // With both flags off, the dialog stays open until the refresh click calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.iNoNetworkCallBack = iNoNetworkCallBack;
    }

    public static void showNoNetworkDialog(Context context, INoNetworkCallBack iNoNetworkCallBack) {
        new NoNetworkDialog(context, iNoNetworkCallBack).show();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.layout_no_network_dialog;
    }

    @Override
    public void init() {
        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The callback may be null; the dialog is dismissed in either case.
                if (iNoNetworkCallBack != null) {
                    iNoNetworkCallBack.onClickRefresh();
                }

                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
