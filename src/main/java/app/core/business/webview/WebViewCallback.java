/*
 * Lists what the hosting screen does for a page: toggles, refresh and loading states, action-bar
 * updates and values the page reads. BaseWebInterface runs the void calls on the main thread but
 * the getters straight from the bridge's thread, so implementations of those must tolerate that
 * thread.
 */
package app.core.business.webview;

import android.app.Activity;
import android.view.ViewGroup;

import org.json.JSONObject;

/** What a page may ask of the screen that hosts it (through BaseWebInterface). */
public interface WebViewCallback {
    void enablePullToRefresh(boolean enable);

    void enableOnResumeOnPause(boolean enable);

    void enableOnBackPressed(boolean enable);

    void enableReloadWhenLogin(boolean enable);

    void enableUploadAdSdkStatistic(boolean enable);

    void onRefreshComplete();

    void pullToRefresh();

    void reload();

    void close();

    void showLoadingPage();

    void hideLoadingPage();

    void showLoadingDialog();

    void hideLoadingDialog();

    ViewGroup getBannerContainer();

    int[] getWebViewLocationOnScreen();

    void setActionButtons(String json);

    void updateCoveredActionBar(JSONObject json);

    void updateTipStatus(int status);

    String getWebviewTitle();

    String getPathId();

    String getPushArriveId();

    Activity getActivity();
}
