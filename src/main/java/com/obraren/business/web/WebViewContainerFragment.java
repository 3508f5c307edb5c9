/*
 * Base for fragments that host a page and serve as its WebViewCallback: refresh, close,
 * loading-page, button and tip calls are ignored, loading dialogs are real, and subclasses supply
 * the WebView and the remaining callbacks.
 */
package com.obraren.business.web;

import android.webkit.WebView;

import com.obraren.business.dialog.BaseLoadingDialog;
import com.obraren.business.fragment.LayoutBaseFragment;

import app.core.business.webview.WebViewCallback;

/** A fragment that hosts a page: the bridge calls a tab doesn't act on are no-ops here. */
public abstract class WebViewContainerFragment extends LayoutBaseFragment implements WebViewCallback {

    /** The host has shown this fragment's tab at least once. */
    public boolean hasSelect;
    /**
     * Created on first show against the then-current activity and reused afterwards.
     */
    private BaseLoadingDialog loadingDialog;

    public abstract WebView getWebView();

    public void onSelected() {
        // Set on first selection and never reset here.
        hasSelect = true;
    }

    @Override
    public void enablePullToRefresh(boolean enable) {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void close() {
    }

    @Override
    public void showLoadingPage() {
    }

    @Override
    public void hideLoadingPage() {
    }

    @Override
    public void setActionButtons(String json) {
    }

    @Override
    public void updateTipStatus(int status) {
    }

    @Override
    public void showLoadingDialog() {
        // Skipped when the fragment has no activity or is detached, since the dialog needs a live
        // activity window.
        if (getActivity() != null && !isDetached()) {
            if (loadingDialog == null) {
                loadingDialog = new BaseLoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
