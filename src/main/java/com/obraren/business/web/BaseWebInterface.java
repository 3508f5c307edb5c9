/*
 * Receives named calls from the page, each with a JSON argument, on the bridge's thread. Calls
 * that change the screen are posted to the main thread through ui and forwarded to the
 * WebViewCallback; getters answer at once, turning a missing callback or null value into an empty
 * string. setActionBarMenu builds one ActionBarMenuController on first use and reuses it. destory
 * drops callback and context, after which every call does nothing or returns empty.
 */
package com.obraren.business.web;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.obraren.business.R;
import com.obraren.business.view.BaseWebView;
import com.obraren.business.view.CommonActionBar;
import com.obraren.business.web.actionbarmenu.view.ActionBarMenuController;

import org.json.JSONObject;

import java.util.Objects;

import app.core.business.webview.WebViewCallback;
import sdk.ad.core.util.ApkDownloader;
import sdk.scene.core.thread.ThreadUtils;

/** The object a page calls through the bridge (dsBridge.call(name, {...})); each call reaches the screen's WebViewCallback. */
public class BaseWebInterface {

    /**
     * Read only by downloadFile.
     */
    private Context context;
    private WebViewCallback callback;
    /**
     * Created by setActionBarMenu on first use and reused for later menus of the same screen.
     */
    private ActionBarMenuController menuController;

    public BaseWebInterface(Context context, BaseWebView webView, WebViewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The null check runs on the main thread when the action runs, not when it is posted, so a
     * destory() in between cancels calls still queued.
     */
    private void ui(Runnable action) {
        ThreadUtils.runInUIThread(() -> {
            if (callback != null) {
                action.run();
            }
        });
    }

    @JavascriptInterface
    public void enablePullToRefresh(JSONObject args) {
        // optBoolean yields false when enable is missing, so {} turns the feature off.
        ui(() -> callback.enablePullToRefresh(args.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableOnResumeOnPause(JSONObject args) {
        ui(() -> callback.enableOnResumeOnPause(args.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableOnBackPressed(JSONObject args) {
        ui(() -> callback.enableOnBackPressed(args.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableReloadWhenLogin(JSONObject args) {
        ui(() -> callback.enableReloadWhenLogin(args.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableUploadAdSdkStatistic(JSONObject args) {
        ui(() -> callback.enableUploadAdSdkStatistic(args.optBoolean("enable")));
    }

    @JavascriptInterface
    public void onRefreshComplete(JSONObject args) {
        ui(() -> callback.onRefreshComplete());
    }

    @JavascriptInterface
    public void pullToRefresh(JSONObject args) {
        ui(() -> callback.pullToRefresh());
    }

    @JavascriptInterface
    public void reload(JSONObject args) {
        ui(() -> callback.reload());
    }

    @JavascriptInterface
    public void close(JSONObject args) {
        ui(() -> callback.close());
    }

    @JavascriptInterface
    public void showLoadingPage(JSONObject args) {
        ui(() -> callback.showLoadingPage());
    }

    @JavascriptInterface
    public void hideLoadingPage(JSONObject args) {
        ui(() -> callback.hideLoadingPage());
    }

    @JavascriptInterface
    public void showLoadingDialog(JSONObject args) {
        ui(() -> callback.showLoadingDialog());
    }

    @JavascriptInterface
    public void hideLoadingDialog(JSONObject args) {
        ui(() -> callback.hideLoadingDialog());
    }

    @JavascriptInterface
    public void setActionButtons(JSONObject args) {
        // The whole argument object goes on as JSON text for the callback to parse.
        ui(() -> callback.setActionButtons(args.toString()));
    }

    /** The right-hand menu of the screen's action bar: {action_bar_normal_list: [...], action_bar_hide_info: {...}}. */
    @JavascriptInterface
    public void setActionBarMenu(JSONObject args) {
        ui(() -> {
            Activity activity = callback.getActivity();
            // Acts only when the activity's view with id actionbar is a CommonActionBar; otherwise
            // the call is dropped.
            View bar = activity == null ? null : activity.findViewById(R.id.actionbar);
            if (bar instanceof CommonActionBar) {
                if (menuController == null) {
                    menuController = new ActionBarMenuController(activity);
                }
                menuController.initMenu(((CommonActionBar) bar).getMenuContainer(), args.toString());
            }
        });
    }

    @JavascriptInterface
    public void updateCoveredActionBar(JSONObject args) {
        ui(() -> callback.updateCoveredActionBar(args));
    }

    @JavascriptInterface
    public void updateTipStatus(JSONObject args) {
        // A missing status reads as 0.
        ui(() -> callback.updateTipStatus(args.optInt("status")));
    }

    @JavascriptInterface
    public String getWebviewTitle(JSONObject args) {
        // Runs on the bridge thread, not the main one, and returns "" when the screen is gone or
        // has no title.
        return callback == null ? "" : Objects.toString(callback.getWebviewTitle(), "");
    }

    @JavascriptInterface
    public String getPathId(JSONObject args) {
        return callback == null ? "" : Objects.toString(callback.getPathId(), "");
    }

    @JavascriptInterface
    public String getPushArriveId(JSONObject args) {
        return callback == null ? "" : Objects.toString(callback.getPushArriveId(), "");
    }

    @JavascriptInterface
    public String getWebViewLocationOnScreen(JSONObject args) throws Exception {
        // Without a callback the page gets {"x":0,"y":0}.
        int[] location = callback == null ? new int[2] : callback.getWebViewLocationOnScreen();
        return new JSONObject().put("x", location[0]).put("y", location[1]).toString();
    }

    /** Downloads an APK the page offers into the app's download folder (the system's download manager shows it). */
    public void downloadFile(String fileName, String url) {
        // Carries no JavascriptInterface annotation, so native code calls it; an empty name falls
        // back to the url's last path segment, e.g. a path ending files/app.apk gives app.apk.
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        new ApkDownloader(context, url, fileName).startDownloadWithReport(null, null, null, null);
    }

    public void destory() {
        // After this, ui drops queued and new calls and the getters return empty.
        callback = null;
        context = null;
    }
}
