/*
 * Hosts a web page inside a pull-to-refresh layout, with a loading view, a game loading view, an
 * error view and a banner container found by id after inflation. loadWebUrl and postWebUrl record
 * the URL, the method and the phead choice. loadPage then shows the loading state, restarts a
 * 30-second timeout and issues a GET or a POST. initWebViewInterface must run first, because
 * loadPage does nothing without a web interface. The Chrome client cancels the timeout at full
 * progress, the WebViewClient shows either the web view or the error view when the page finishes,
 * and the timeout shows the error view if neither happens in time.
 */
package com.obraren.business.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;
import com.obraren.business.web.BaseWebInterface;

import lib.app.base.config.AppConfig;
import lib.app.base.device.DeviceUtil;
import sdk.lib.business.net.AppSettings;
import app.core.business.view.ViewUtil;
import shared.business.core.web.BaseChromeClient;
import app.core.business.webview.WebViewCallback;
import app.core.business.webview.WebViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class QuanWebView extends RelativeLayout implements WebViewCallback, BaseChromeClient.FileChooserCallback{
    public final String TAG = QuanWebView.class.getSimpleName();
    /**
     * Timeout length in milliseconds (30 s), applied from each loadPage call.
     */
    public final long timeoutMillis = 30 * 1000;

    public CommonPullToRefreshWebView refreshLayout;
    public CommonErrorView errorView;
    public View loadingView, gameLoadingView;

    public ViewGroup bannerContainer;
    public BaseWebView webView;
    public BaseWebInterface webInterface;

    public boolean debug = AppConfig.isDebug();
    /**
     * Set by onReceivedError, by progress updates made without network, and by the timeout.
     * onPageFinished reads it to choose the error view and then clears it.
     */
    public boolean loadFailed = false;
    /**
     * Marks that the timeout has already fired, so the next full progress only clears this flag.
     */
    public boolean loadTimedOut = false;
    /**
     * Once true, later loadPage calls leave the current page on screen instead of switching to the
     * loading view.
     */
    public boolean pageLoaded = false;

    public String postDataJson;
	public String firstUrl;

	/**
	 * pheadEnabled adds the phead data to the request; usePost picks postUrlData over loadUrl in
	 * loadPage.
	 */
	public boolean pheadEnabled = true;
	public boolean usePost = true;
    public boolean gameMode;

    public OnScrollCallback scrollCallback;
    public OnLoadListener loadListener;
    public OnReloadCallback reloadCallback;
    public OnRefreshProxyListener refreshProxyListener;
    public OnResumePauseCallback resumePauseCallback;
    public BaseChromeClient.FileChooserCallback fileChooserCallback;

    /**
     * Created in onFinishInflate and nulled by destroy, so every use checks it for null first.
     */
    public Handler mainHandler;
    public Runnable timeoutRunnable;

    public static interface OnRefreshProxyListener {
        public void onRefresh();
    }

    public static interface OnLoadListener{
        public void onLoaded();
    }

    public static interface OnScrollCallback{
        public void changeAlpha(int scrollHeight);
    }

    public static interface OnReloadCallback{
        public void enable(boolean enableReloadWhenLogin);
    }

    public static interface OnResumePauseCallback{
        public void enable(boolean enable);
    }

    public QuanWebView(Context context) {
        super(context);
    }

    public QuanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // The handler and timeout are created after initViews, so a loadPage triggered during
        // initViews would skip the timeout.
        initHandlers();
    }

    private void initHandlers(){
        initMainHandler();
        initTimeoutRunnable();
    }

    private void initMainHandler(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void initTimeoutRunnable(){
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // loadFailed makes a later onPageFinished show the error view. loadTimedOut tells
                // the Chrome client that the timeout has already run when progress finally reaches
                // 100.
                loadTimedOut = true;
                loadFailed = true;
                if(refreshLayout != null){
                    refreshLayout.onRefreshComplete();
                }

                hideWebView();
                hideLoadingPage();
                showErrorView();

            }
        };
    }

    /**
     * The pending timeout is removed before the handler is dropped, so it cannot run against the
     * nulled views. After this call loadPage returns at once because webView is null.
     */
    public void destroy(){
        if(refreshLayout != null){
            refreshLayout.onRefreshComplete();
            refreshLayout.clearAnimation();            
        }
        refreshLayout = null;

        if(webView != null){
            WebViewUtil.destroyWebView(webView);
        }
        webView = null;

        if(webInterface != null){
            webInterface.destory();
        }
        webInterface = null;

        if(loadingView != null){
            loadingView.clearAnimation();
            loadingView = null;
        }


        if(errorView != null){
            errorView.setRefrshBtClickListner(null);
        }
        errorView = null;

        setLoadListener(null);
        setFileChooserCallBack(null);

        if(mainHandler != null && timeoutRunnable != null){
            mainHandler.removeCallbacks(timeoutRunnable);
        }
        mainHandler = null;
        timeoutRunnable = null;
    }

    public void initViews() {

        errorView = findViewById(R.id.no_data_view);
        // The retry button reruns loadPage with the last recorded URL, method and post data.
        errorView.setRefrshBtClickListner(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadingView = findViewById(R.id.page_loading);
        gameLoadingView = findViewById(R.id.page_loading_game);

        refreshLayout = findViewById(R.id.share_order_webView);

        // Pull-to-refresh starts disabled; a page can turn it on through enablePullToRefresh.
        enablePullToRefresh(false);

        initWebView();
        bannerContainer = findViewById(R.id.fl_ad_container);
    }

    @Override
    public void enablePullToRefresh(boolean value) {
        if(refreshLayout != null){
            refreshLayout.setEnableRefresh(value);
        }
    }

    public void setOnWebViewScrollCallBack(OnScrollCallback callback){
        this.scrollCallback = callback;
    }

    public void setOnEnableOnResumeOnPauseCallBack(OnResumePauseCallback callback){
        this.resumePauseCallback = callback;
    }

    @Override
    public void enableOnResumeOnPause(boolean enabled){
        if(resumePauseCallback != null){
            resumePauseCallback.enable(enabled);
        }
    }

    public void setOnWhenLoginReloadPageCallBack(OnReloadCallback callback){
        this.reloadCallback = callback;
    }

    @Override
    public void enableReloadWhenLogin(boolean enable){
        if(reloadCallback != null){
            reloadCallback.enable(enable);
        }
    }

    @Override
    public void enableUploadAdSdkStatistic(boolean enable){}

    public void setLoadListener(OnLoadListener loadListener){
        this.loadListener = loadListener;
    }

    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    public void initWebView() {

        // Requires refreshLayout to have been found; the web view is the one
        // CommonPullToRefreshWebView looked up inside itself.
        webView = refreshLayout.getRefreshableView();
        webView.setOverScrollMode(OVER_SCROLL_NEVER);

        WebViewUtil.setFullFunctionForWebView(this.getContext().getApplicationContext(), webView, debug);
        webView.setWebChromeClient(new BaseChromeClient(this){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the listener is told and the refresh ends. If the timeout has already
                // run, only the flag is cleared; otherwise the pending timeout is cancelled. Below
                // 100 with no network, the load is marked failed so onPageFinished shows the error
                // view.
                if(newProgress >= 100){
                    if (loadListener != null)
                        loadListener.onLoaded();
                    onRefreshComplete();

                    if(loadTimedOut){
                        loadTimedOut = false;
                        return;
                    }
                    if(mainHandler != null && timeoutRunnable != null){
                        mainHandler.removeCallbacks(timeoutRunnable);
                    }
                } else if(!DeviceUtil.isNetworkOK(getContext())){
                    loadFailed = true;
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageLoaded is set only on success. On failure the flag is reset, so the next
                // navigation starts without a stale failure.
                if(!loadFailed) {
                    pageLoaded = true;
                    hideLoadingPage();
                    hideErrorView();
                    showWebView();
                    showRefreshLayout();
                }else{
                    showErrorView();
                    hideLoadingPage();
                    hideWebView();
                    hideRefreshLayout();
                    loadFailed = false ;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (debug) Logger.t(TAG).i("onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // handleUrlIntent may consume the URL; otherwise the flags are reset and the URL
                // loads here. No loading view or timeout is started for these navigations.
                if (WebViewUtil.handleUrlIntent(getContext(), url)) {
                    return true;
                }

                pageLoaded = false;
                loadFailed = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the request, so the page never loads on such a
                // server.
                handler.cancel();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads the current page directly rather than through loadPage, so no loading
                // view or timeout is involved. The proxy listener fires only when a web view
                // exists.
                if(webView != null) {
                    webView.reload();
                    if(refreshProxyListener != null){
                        refreshProxyListener.onRefresh();
                    }
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                String name = null;
                if (!TextUtils.isEmpty(contentDisposition)) {
                    // Example: attachment; filename="a.pdf"; size=3 becomes "a.pdf"; size=3 after
                    // skipping the 9 characters of filename=. The split at the first semicolon
                    // leaves "a.pdf", and removing the quotes gives a.pdf. Without filename= the
                    // name stays null.
                    int indexFile = contentDisposition.indexOf("filename=");
                    if (indexFile >= 0) {
                        name = contentDisposition.substring(indexFile + 9).split(";", 2)[0].replace("\"", "").trim();
                    }
                }
                // Any exception is caught and the download is skipped, including when webInterface
                // has not been created yet.
                try {
                    webInterface.downloadFile(name, url);
                } catch (Exception e) {

                }
            }
        });

        webView.setOnScrollChangedCallback(new BaseWebView.ScrollChangedListener() {
            @Override
            public void onScroll(int xPos, int yPos, int initXPos, int initYPos) {
                if(scrollCallback != null){
                    // Only the vertical offset is forwarded.
                    scrollCallback.changeAlpha(yPos);
                }
            }
        });
    }

    public void initWebViewInterface() {
        initWebViewInterface(null);
    }

    /**
     * With no callback this view itself serves as the WebViewCallback. Does nothing before
     * onFinishInflate, because webView is still null.
     */
    public void initWebViewInterface(WebViewCallback callback) {
        if (webView == null) return;
        if (callback == null) {
            webInterface = new BaseWebInterface(getContext(), webView, this);
        } else {
            webInterface = new BaseWebInterface(getContext(), webView, callback);
        }
        webView.setJavascriptInterface(webInterface);
    }



    /** 通知下拉刷新布局刷新结束 */
    @Override
    public void onRefreshComplete(){
        if(refreshLayout != null){
            refreshLayout.onRefreshComplete();
        }
    }

    public String getFirstUrl(){	return firstUrl;
    }

    public WebView getWebView(){ return webView;}

    public boolean canGoBack(){
        return webView != null && webView.canGoBack();
    }

    public void goBack(){
        if(webView != null){
            webView.goBack();
        }
    }

    public void reLoadUrl(){
        if (webView != null){
            webView.reload();
        }
    }

    public void hideWebView(){
        ViewUtil.hideView(webView);
    }

    public void hideRefreshLayout() { ViewUtil.hideView(refreshLayout); }

    public void showWebView(){
        ViewUtil.showView(webView);
    }

    public void showRefreshLayout(){
        ViewUtil.showView(refreshLayout);
    }

    @Override
    public void showLoadingPage() {
        if(gameMode) {
            ViewUtil.showView(gameLoadingView);
        }else {
            ViewUtil.showView(loadingView);
        }
    }

    @Override
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    @Override
    public void hideLoadingPage(){
        // Both loading views are hidden whatever gameMode is; the game one 500 ms later through
        // this view's message queue, the regular one at once.
        postDelayed(() -> ViewUtil.hideView(gameLoadingView), 500);
        ViewUtil.hideView(loadingView);
    }

    public void showErrorView() { ViewUtil.showView(errorView); }

    public void hideErrorView() {
        ViewUtil.hideView(errorView);
    }

    public void setFileChooserCallBack(BaseChromeClient.FileChooserCallback fileChooserCallback){
        this.fileChooserCallback = fileChooserCallback;
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        if(fileChooserCallback != null){
            fileChooserCallback.showFileChooserCallBack(filePathCallback);
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType){
        if(fileChooserCallback != null){
            fileChooserCallback.openFileChooserCallBack(uploadMsg, acceptType);
        }
    }

    /**
     * postDataJson is not cleared, so a value left from an earlier postWebUrl still makes the GET
     * branch of loadPage send the header map.
     */
    public void loadWebUrl(String url, boolean sendPhead) {
        usePost = false;

        firstUrl = url;

        pheadEnabled = sendPhead;

        loadPage();
    }

    /**
     * 使用post方式加载页面
     * @param postDataJson 只接收jsonString格式的数据
     */
    public void postWebUrl(String url,String postDataJson, boolean sendPhead) {
        firstUrl = url;

        usePost = true;

        pheadEnabled = sendPhead;

        this.postDataJson = postDataJson;

        loadPage();
    }

    /**
     * 加载页面，方式有post和get
     */
    public void loadPage() {
        // Needs both the web view and the interface from initWebViewInterface.
        if (webView == null || webInterface == null)
            return;
        // A first load, or a load after failure, swaps to the loading view; once a page has
        // loaded, reloads keep it visible.
        if (!pageLoaded) {
            loadFailed = false;
            showLoadingPage();
            hideErrorView();
            hideWebView();
        }

        onRefreshComplete();

        // Removing before posting restarts the 30 s window, so repeated calls never stack
        // timeouts.
        if(mainHandler != null && timeoutRunnable != null){
            mainHandler.removeCallbacks(timeoutRunnable);
            mainHandler.postDelayed(timeoutRunnable, timeoutMillis);
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // 用get方式加载页面的参数容器
            Map<String, String> param = new HashMap<String, String>();

            // phead goes in twice: as a JSON value for the POST body and as a string for the GET
            // header map passed to loadUrl.
            if (pheadEnabled) {
                jsonObject.put("phead", AppSettings.getPheadJson(getContext().getApplicationContext()));
                param.put("phead", AppSettings.getPheadJson(getContext()).toString());
            }

            // Top-level keys are copied over and overwrite phead if one has the same name. Invalid
            // JSON throws and is caught below, so nothing loads and the running timeout later
            // shows the error view.
            if (postDataJson != null && !TextUtils.isEmpty(postDataJson)) {
                JSONObject postPara = new JSONObject(postDataJson);

                Iterator<String> iterator = postPara.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, postPara.get(key));
                }
            }

            if(usePost){
                WebViewUtil.postUrlData(webView, firstUrl, jsonObject);
            } else {
                String dataText = jsonObject.toString();
                // Example: pheadEnabled false and no post data leave "{}", so the plain loadUrl is
                // used; otherwise loadUrl also sends the phead header.
                if(TextUtils.isEmpty(dataText) || dataText.equals("{}")) {
                    webView.loadUrl(firstUrl);
                } else {
                    webView.loadUrl(firstUrl, param);
                }
            }

        } catch (Exception ignore) {
        }
    }


    public JSONObject getPostData(){
        return null;
    }

    public void onPause() {
        if(webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if(webView != null) {
            webView.onResume();
        }
    }

    /**
     * autoRefresh triggers the refresh listener set in initWebView, which reloads the web view.
     */
    @Override
    public void pullToRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void reload() {
        // Unlike pull-to-refresh, this reloads through loadPage, which restarts the timeout and
        // may show the loading view.
        loadPage();
    }

    @Override
    public void close() {

    }

    @Override
    public int[] getWebViewLocationOnScreen() {
        int[] location = {0, 0};
        // Returns {0, 0} once destroy has nulled the layout.
        if(refreshLayout == null){
            return location;
        }
        return refreshLayout.getWebViewLocationOnScreen();
    }

    @Override
    public void setActionButtons(String desc) {

    }

    public void setOnRefreshProxyListener(OnRefreshProxyListener listener){
        this.refreshProxyListener = listener;
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void updateCoveredActionBar(JSONObject landingInfo) {

    }

    @Override
    public String getWebviewTitle() {
        return "";
    }

    @Override
    public String getPathId() {
        return null;
    }

    @Override
    public void enableOnBackPressed(boolean enable) {

    }

    @Override
    public String getPushArriveId() {
        return "";
    }

    @Override
    public void updateTipStatus(int tipStatus) {

    }
}
