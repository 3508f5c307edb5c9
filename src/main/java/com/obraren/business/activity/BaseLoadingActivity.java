/*
 * Gives activities one reusable loading dialog, created on first show and dismissed before
 * destruction.
 */
package com.obraren.business.activity;

import com.obraren.business.dialog.BaseLoadingDialog;

public abstract class BaseLoadingActivity extends BaseActivity {

    private BaseLoadingDialog loadingDialog;

    public void showLoadingDialog() {
        // Showing a dialog on a finishing or destroyed activity's window fails, so the call is
        // dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new BaseLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super keeps the dialog's window from outliving the activity.
        hideLoadingDialog();
        super.onDestroy();
    }
}
