/*
 * Shows a web page in a WebView, configured by route extras for the URL, title, request method and
 * behaviour flags. onCreate sets up the status bar, event subscription, handler and runnables,
 * builds the views in initView, checks the URL host and then calls loadUrl. The web clients and
 * the timeout share the flags hasError, loadSuccess and timeout, which decide whether the loading,
 * error or content view is shown. Page script calls back through BaseWebInterface and the
 * WebViewCallback overrides to change flags, bars, tips and buttons. File uploads pass through a
 * photo dialog, the camera or the album and onActivityResult, which answers the pending upload
 * callback and clears it.
 */
package com.obraren.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.UMShareAPI;
import com.obraren.business.activity.BaseLoadingActivity;
import com.obraren.business.dialog.InfoUpdateDialog;
import com.obraren.business.view.AdDialogView;
import com.obraren.business.view.BaseWebView;
import com.obraren.business.view.CommonActionBar;
import com.obraren.business.view.CommonConfirmDialog;
import com.obraren.business.view.CommonCoveredActionBar;
import com.obraren.business.view.CommonErrorView;
import com.obraren.business.view.CommonPageLoading;
import com.obraren.business.view.CommonPullToRefreshWebView;
import com.obraren.business.web.BaseWebInterface;
import com.obraren.business.web.actionbarbutton.data.ActionBarButtonList;
import com.obraren.business.web.actionbarbutton.view.ActionBarButtonController;

import app.core.ad.statistics.AdSdkStatistics;
import app.core.base.thread.ThreadUtil;
import app.core.base.util.FullScreenUtil;
import app.core.base.util.ImageUtil;
import app.lib.base.util.statusbar.StatusBarUtil;
import sdk.lib.base.utils.ToastUtil;
import app.core.business.adaptation.WebViewAdapter;
import lib.app.base.config.AppConfig;
import sdk.lib.business.consts.ServerConstants;
import app.core.business.device.AndroidBug5497Workaround;
import sdk.scene.core.app.AppContextHolder;
import lib.app.base.device.CptLog;
import lib.app.base.device.DeviceUtil;
import app.core.business.device.FileProviderUtil;
import app.core.business.event.account.LoginEvent;
import app.core.business.server.ServerUtil;
import app.core.business.statistics.SensorsConstants;
import app.core.business.view.ViewUtil;
import app.core.business.webview.WebChromeClientWrapper;
import app.core.business.webview.WebViewCallback;
import app.core.business.webview.WebViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/web/CommonWebViewActivity")
public class CommonWebViewActivity extends BaseLoadingActivity implements WebViewCallback, WebChromeClientWrapper.FileChooserCallback {
    /**
     * Read once when the activity is constructed; it gates progress logging and turns on debug
     * features in the WebView setup.
     */
    public final boolean DEBUG = AppConfig.isDebug();
    public final String TAG = CommonWebViewActivity.class.getSimpleName();

    @Autowired
    public boolean hideLine;
    @Autowired
    public String title;
    @Autowired(name = "htmlUrl")
    public String url;
    @Autowired(name = "pageUrl")
    public String pageUrl;
    /**
     * Defaults to true, so unless the extra turns it off, loadUrl adds the phead JSON to both the
     * request body and a "phead" header.
     */
    @Autowired
    public boolean withHead = true;
    @Autowired
    public boolean usePost;
    @Autowired
    public boolean takeOverBackPressed;
    @Autowired
    public boolean callbackWhenResumAndPause;
    @Autowired
    public boolean whenLoginReloadPage;
    @Autowired
    public boolean isFullScreen;
    @Autowired
    public boolean isHideNavBar;
    @Autowired
    public boolean showTitle;
    @Autowired
    public String postData;
    @Autowired
    public boolean controlPageBack;
    @Autowired
    public boolean reloadWhenLogin;
    @Autowired
    public boolean reloadWhenLogout;
    @Autowired
    public int pushId;
    @Autowired
    public String injectJS;
    @Autowired
    public String pathId;
    @Autowired
    public boolean isZeroBuy;
    @Autowired
    public String pushArriveId;
    public BaseWebView contentWebView;
    public BaseWebInterface webAppInterface;
    public CommonErrorView noDataView;
    public CommonPageLoading pageLoading;
    public ProgressBar mProgressBar;
    public CommonPullToRefreshWebView pullToRefreshWebView;
    /**
     * Set by onReceivedError, by onProgressChanged when the network is down before 100, and by the
     * timeout; onPageFinished reads it to choose the error or content view and then clears it.
     */
    public boolean hasError = false;
    /**
     * Set only on the success path of onPageFinished and cleared at every load; together with
     * !hasError it decides whether back presses go to page script.
     */
    public boolean loadSuccess = false;
    public Handler handler;
    /**
     * Thirty seconds, in milliseconds, measured from the post in loadUrl.
     */
    public final long LOAD_TIME_OUT = 30 * 1000;
    public Runnable timeoutRunnable;
    public Runnable mProgressRunnable;
    /**
     * Set when the timeout fires; the next progress of 100 clears it and skips the rest of the
     * completion handling.
     */
    public boolean timeout = false;
    public CommonActionBar mActionBar;
    public CommonCoveredActionBar mCoveredActionBar;
    /**
     * Cleared on the first progress report of 100.
     */
    public boolean isFirstLoad = true;
    public static final int REQUEST_CODE_PICK_IMAGE = 10000;
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 10001;
    /**
     * Pending upload callback of the single-Uri chooser; it must be answered, with a Uri or null,
     * and then nulled.
     */
    public ValueCallback<Uri> mUploadMsg;
    /**
     * Pending upload callback of the Uri-array chooser; it is answered and nulled in the same way
     * as mUploadMsg.
     */
    public ValueCallback<Uri[]> mUploadMsg5Plus;

    public InfoUpdateDialog mPhotoDialog;
    /**
     * Where the camera writes its photo; onActivityResult reads it back for
     * REQUEST_CODE_CAPTURE_CAMERA.
     */
    public File outPutImageFile;
    /**
     * Lets the dismiss listener know whether the user picked a source; if not, the pending
     * callbacks get null so the page's chooser is released.
     */
    public boolean mIsPictureSourceChosen;
    public AndroidBug5497Workaround mAndroidBug5497Workaround;


    /**
     * The stub is inflated only on the first call, and a non-null mCoveredActionBar marks that,
     * because a ViewStub can be inflated once and then leaves the hierarchy.
     */
    private void createCoveredActionBarLayout() {
        if (mCoveredActionBar == null) {
            ViewStub viewStub = findViewById(R.id.vs_covered_actionbar_layout);
            viewStub.inflate();
            mCoveredActionBar = findViewById(R.id.covered_action_bar);
            initCoveredActionBarStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad dialog is found by its class-name tag inside the content view; if it consumes the
        // press, nothing else runs.
        AdDialogView adDialogView = findViewById(android.R.id.content).findViewWithTag(AdDialogView.class.getName());
        if (adDialogView != null && adDialogView.onBackPressed()) {
            return;
        }
        // Page script gets the press only after a load that succeeded without error, so a broken
        // page cannot block leaving.
        if (takeOverBackPressed && contentWebView != null && loadSuccess && !hasError) {
            WebViewUtil.evaluateJavascript(contentWebView, "javascript:onBackPressed()");
        } else {
            if (controlPageBack && contentWebView.canGoBack()) {
                contentWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void initBeforeContentView() {
        super.initBeforeContentView();
        if (TextUtils.isEmpty(url)) {
            url = pageUrl;
        }

        if (isFullScreen) {
            FullScreenUtil.fullscreen(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isHideNavBar) {
            BarUtils.setNavBarVisibility(this, false);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        initFadeStatus();
        mFlAdContainer = findViewById(R.id.fl_ad_container);
        mActionBar = findViewById(R.id.actionbar);
        View underLine = findViewById(R.id.title_bar_under_line);
        if (hideLine) {
            underLine.setVisibility(View.INVISIBLE);
        } else {
            underLine.setVisibility(View.VISIBLE);
        }
        mActionBar.setTitle(title);
        mActionBar.setBackButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickBackBtn();
            }
        });

        // A non-empty title forces the action bar on, even when the showTitle extra is false.
        if (!TextUtils.isEmpty(title)) {
            showTitle = true;
        }

        // Full screen hides both the action bar and the fake status bar view, whatever showTitle
        // says.
        if (isFullScreen) {
            hideTitle();
            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
        } else {
            if (showTitle) {
                showTitle();
            } else {
                hideTitle();
            }
        }

        noDataView = findViewById(R.id.no_data_view);
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadUrl();
            }
        });

        pageLoading = findViewById(R.id.page_loading);

        pullToRefreshWebView = findViewById(R.id.webView);
        // Pull-to-refresh starts off; page script can turn it on through enablePullToRefresh.
        enablePullToRefresh(false);

        pullToRefreshWebView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reFreshData();
            }
        });

        contentWebView = pullToRefreshWebView.getRefreshableView();

        contentWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebViewAdapter.getInstance().autoAdaptationWebView(contentWebView, url);

        initWebViewInterface();
        WebViewUtil.setFullFunctionForWebView(getApplicationContext(), contentWebView, DEBUG);

        WebChromeClientWrapper webClient = new WebChromeClientWrapper(this) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (DEBUG) {
                    Logger.t(TAG).i("onProgressChanged :" + progress);
                }

                refreshProgess(progress);

                if (progress >= 100) {
                    // The timeout has already run and shown the error view, so this completion
                    // only clears the flag and returns.
                    if (timeout) {
                        timeout = false;
                        return;
                    }

                    if (isFirstLoad) {
                        isFirstLoad = !isFirstLoad;
                    }
                    if (handler != null && timeoutRunnable != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                } else {
                    if (!DeviceUtil.isNetworkOK(getApplicationContext())) {
                        hasError = true;
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String tl) {
                super.onReceivedTitle(view, tl);

                if (!TextUtils.isEmpty(title)) {
                    return;
                }
                if (!WebViewUtil.isInnerUrl(view.getUrl())) {
                    mActionBar.setTitle(tl != null ? tl : "");
                    title = tl;
                } else {
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(tl)) {
                        mActionBar.setTitle(tl);
                        title = tl;
                    } else {
                        mActionBar.setTitle(title);
                    }
                }
            }
        };

        contentWebView.setWebChromeClient(webClient);

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hasError) {
                    showNoDataView();
                    hideLoadingPage();
                    hideContentView();
                    hideRefreshWebView();
                    // 重置错误状态
                    hasError = false;
                } else {
                    loadSuccess = true;
                    hideLoadingPage();
                    hideNoDataView();
                    showContentView();
                    showRefreshWebView();
                }

                // With injectJS set, after every finish, success or error, a javascript: URL sets
                // window.phead from the phead JSON, with double quotes turned into single quotes,
                // and appends a script element with src injectJS to the head.
                if (!TextUtils.isEmpty(injectJS)) {

                    String parameter = "window.phead=" + ServerUtil.getPheadJson(CommonWebViewActivity.this).toString().replace("\"", "'") + ";";
                    parameter += "var newscript = document.createElement(\"script\");";
                    parameter += "newscript.src=\"" + injectJS + "\";";
                    parameter += "newscript.id=\"xmiles\";";
                    parameter += "document.getElementsByTagName('head')[0].appendChild(newscript);";
                    parameter = "javascript:" + parameter;

                    view.loadUrl(parameter);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (DEBUG) {
                    Logger.t(TAG).i("onReceivedError=");
                }
                // Only marks the error; the views switch when onPageFinished runs.
                hasError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (WebViewUtil.handleUrlIntent(CommonWebViewActivity.this, url)) {
                    return true;
                }

                loadSuccess = false;
                hasError = false;
                view.loadUrl(url);
                return true;
            }

        });

        contentWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, final String contentDisposition,
                                        final String mimetype, long contentLength) {

                final CommonConfirmDialog dlg = new CommonConfirmDialog(CommonWebViewActivity.this);

                String apkName = "";
                if (url != null) {
                    // Takes the first path segment that contains ".apk" and cuts it just after the
                    // extension. For example, "a/b/app.apk?x=1" gives the segment "app.apk?x=1",
                    // indexOf is 3, and substring(0, 7) is "app.apk".
                    String[] parts = url.split("/");
                    int len = parts.length;
                    for (int i = 0; i < len; i++) {
                        if (!TextUtils.isEmpty(parts[i]) && parts[i].contains(".apk")) {
                            int end = parts[i].indexOf(".apk");
                            apkName = parts[i].substring(0, end + 4);
                            break;
                        }
                    }
                }

                // 取不到apk文件，尝试从contentDisposition中获取
                if (TextUtils.isEmpty(apkName) && !TextUtils.isEmpty(contentDisposition)) {
                    // The fallback takes the text after the 9-character "filename=" up to the
                    // first ";", with quotes removed and spaces trimmed: attachment;
                    // filename="my.apk"; size=1 gives my.apk.
                    int offset = contentDisposition.indexOf("filename=");
                    if (offset >= 0) {
                        // 长度为“filename=”
                        apkName = contentDisposition.substring(offset + 9).split(";", 2)[0].replace("\"", "").trim();
                    }
                }

                // 从contentDisposition文件名url-encode后会显示乱码
                try {
                    // Percent-encoded names become readable; URLDecoder also turns '+' into a
                    // space, and a decoding failure keeps the raw name.
                    apkName = URLDecoder.decode(apkName, "UTF-8");
                } catch (Exception e) {
                }

                String host = "";
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    // getHost returns null for a URL with no host, and String.format then prints
                    // "null".
                    host = uri.getHost();
                }

                dlg.setTitleText("提示");
                // The name in parentheses appears only when one was found; otherwise the sentence
                // has no name.
                dlg.setSubTitle(String.format("该网页(%1$s)请求下载%2$sApk安装包，点击确认继续",
                        host,
                        !TextUtils.isEmpty(apkName) ? "(" + apkName + ")" : "")
                );
                dlg.setBtnAText("取消");
                dlg.setBtnBText("确认");
                final String finalApkName = apkName;
                dlg.setBtnClickListener(new CommonConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onBtnBClick() {
                        try {
                            // Exceptions from the download are swallowed, and the dialog is
                            // dismissed either way.
                            webAppInterface.downloadFile(finalApkName, url);
                        } catch (Exception e) {
                        }
                        dlg.dismiss();
                    }

                    @Override
                    public void onBtnAClick() {
                        dlg.dismiss();
                    }
                });
                dlg.show();

            }
        });

        // refreshProgess uses this bar, and the first progress report comes only after loadUrl,
        // which runs after initView.
        mProgressBar = findViewById(R.id.common_webview_progressBar);

    }

    private void initFadeStatus() {
        View fadeStatusBar = findViewById(R.id.common_webview_fade_status);
        DeviceUtil.setFadeStatusBarHeight(getApplicationContext(), fadeStatusBar);
    }

    private void refreshProgess(int progess) {
        // At 100 the bar hides 300 ms later through mProgressRunnable. Below 100 it is shown, and
        // any pending hide is removed so that a new load keeps it visible.
        mProgressBar.setProgress(progess);
        if (progess >= 100) {
            if (handler != null && mProgressRunnable != null) {
                handler.postDelayed(mProgressRunnable, 300);
            }
        } else {
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(mProgressRunnable);
            }
            ViewUtil.showView(mProgressBar);
        }
    }

    private void initProgressRunnable() {
        mProgressRunnable = new Runnable() {
            public void run() {
                ViewUtil.hideView(mProgressBar);
            }
        };
    }

    private void initTimeoutRunable() {
        // If the load does not reach 100 within LOAD_TIME_OUT, this shows the error view. hasError
        // stays true, so a later onPageFinished also takes the error path.
        timeoutRunnable = new Runnable() {
            public void run() {
                if (DEBUG) {
                    Logger.t(TAG).i("timeoutRunnable 超时");
                }
                timeout = true;
                hasError = true;
                hideContentView();
                hideLoadingPage();
                hideLoadingDialog();
                showNoDataView();
            }
        };
    }

    private void initCoveredActionBarStatus() {
        // Needs contentWebView, so it works only after initView. The close button uses the same
        // back logic as the action bar. The callbacks switch status bar translucency and the
        // normal action bar's visibility, and each scrollY is passed on so the bar's alpha follows
        // scrolling.
        mCoveredActionBar.showBackBtn();
        mCoveredActionBar.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBackBtn();
            }
        });
        mCoveredActionBar.setCoveredActionBarCallBack(title,
                new CommonCoveredActionBar.ActionBarCallback() {
                    @Override
                    public void updateStatusBarTranslate(boolean translate) {
                        StatusBarUtil.setTranslate(getActivity(), translate);
                    }

                    @Override
                    public void gone(int visible) {
                        mActionBar.setVisibility(visible);
                    }

                    @Override
                    public void visible(int visible) {
                        mActionBar.setVisibility(visible);
                    }
                });

        contentWebView.setOnScrollChangedCallback(new BaseWebView.ScrollChangedListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mCoveredActionBar.changeAlpha(scrollY);
            }
        });
    }

    private void reFreshData() {
        // After an error, a pull reloads the whole URL and records a drop_down_refresh event.
        // Otherwise the page's own refresh() runs, and the page ends the pull through
        // onRefreshComplete.
        if (contentWebView == null) {
            return;
        }
        if (hasError) {
            loadUrl();
            JSONObject properties = new JSONObject();
            try {
                properties.put(SensorsConstants.VIEW_PAGE_TAB_ID, "WebViewActivity");
                properties.put(SensorsConstants.VIEW_PAGE_TAB_NAME, title);
                properties.put(SensorsConstants.SOURCE_PATH, pathId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAPI.sharedInstance().track("drop_down_refresh", properties);
        } else {
            WebViewUtil.evaluateJavascript(contentWebView, "javascript:refresh()");
        }
    }

    @Override
    public void onRefreshComplete() {
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.onRefreshComplete();
        }
    }

    @Override
    public void enablePullToRefresh(boolean enable) {
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.setEnableRefresh(enable);
        }
    }

    @Override
    public int[] getWebViewLocationOnScreen() {
        // Returns {0, 0} until the pull-to-refresh view exists.
        int[] location = {0, 0};
        if (pullToRefreshWebView == null) {
            return location;
        }
        return pullToRefreshWebView.getWebViewLocationOnScreen();
    }

    private void hideTitle() {
        ViewUtil.hideView(mActionBar);
    }

    private void showTitle() {
        ViewUtil.showView(mActionBar);
    }

    private void hideContentView() {
        ViewUtil.hideView(contentWebView);
    }

    private void showContentView() {
        ViewUtil.showView(contentWebView);
    }

    private void hideNoDataView() {
        ViewUtil.hideView(noDataView);
    }

    private void showNoDataView() {
        ViewUtil.showView(noDataView);
    }

    @Override
    public void showLoadingPage() {
        ViewUtil.showView(pageLoading);
    }

    @Override
    public void hideLoadingPage() {
        ViewUtil.hideView(pageLoading);
    }

    private void clickBackBtn() {
        // Toolbar back: the same order as onBackPressed, but the isZeroBuy check blocks leaving,
        // and it ends with finish() instead of the default back handling.
        if (takeOverBackPressed && contentWebView != null && loadSuccess && !hasError) {
            WebViewUtil.evaluateJavascript(contentWebView, "javascript:onBackPressed()");
        } else {
            if (isZeroBuy) {  // 零元购不能返回上个页面
                return;
            }
            if (controlPageBack && contentWebView.canGoBack()) {
                contentWebView.goBack();
            } else {
                finish();
            }
        }
    }

    private void showPhotoDialog() {
        // The dialog is built once and reused. onShow resets mIsPictureSourceChosen, and each
        // choice sets it before cancel(), because cancel triggers the dismiss listener, which must
        // see the choice.
        if (mPhotoDialog == null) {
            mPhotoDialog = new InfoUpdateDialog(getActivity());
            mPhotoDialog.setCancelable(true);
            mPhotoDialog.setItemText(this.getString(R.string.info_update_take_photo), this.getString(R.string.info_update_from_gallery));
            mPhotoDialog.setListener(new InfoUpdateDialog.ClickListener() {
                @Override
                public void onTopClick(String text) {
                    mIsPictureSourceChosen = true;
                    getImageFromCamera();
                    mPhotoDialog.cancel();
                }

                @Override
                public void onBottomClick(String text) {
                    mIsPictureSourceChosen = true;
                    getImageFromAlbum();
                    mPhotoDialog.cancel();
                }

                @Override
                public void onCancelClick() {
                    mIsPictureSourceChosen = false;
                    mPhotoDialog.cancel();
                }
            });
            mPhotoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mIsPictureSourceChosen = false;
                }
            });
            mPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only when the user backed out without choosing are both pending callbacks
                    // answered with null and cleared.
                    if (!mIsPictureSourceChosen) {
                        try {
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(null);
                                mUploadMsg = null;
                            }
                            if (mUploadMsg5Plus != null) {
                                mUploadMsg5Plus.onReceiveValue(null);
                                mUploadMsg5Plus = null;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
        mPhotoDialog.show();
    }

    public void getImageFromAlbum() {
        // Picks one image from external media; the result comes back under
        // REQUEST_CODE_PICK_IMAGE.
        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_PICK);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getAlbum, REQUEST_CODE_PICK_IMAGE);
    }

    public void getImageFromCamera() {
        // The rationale always asks again. When permission is granted, the camera writes to a
        // timestamped file, "phone_<millis>.jpg", under external storage, exposed through a
        // FileProvider URI. When storage is not mounted or permission is refused, RESULT_CANCELED
        // is fed into onActivityResult so the page gets null.
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        String state = Environment.getExternalStorageState();
                        String dirAbsolutePath;
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            dirAbsolutePath = Environment.getExternalStorageDirectory().getPath();
                        } else {
                            // 无法拍照时按取消处理，页面收到null
                            onActivityResult(REQUEST_CODE_CAPTURE_CAMERA, Activity.RESULT_CANCELED, null);
                            return;
                        }
                        String fileName = "phone_" + System.currentTimeMillis() + ".jpg";
                        outPutImageFile = FileProviderUtil.getOutPutImageFile(dirAbsolutePath, fileName);
                        Uri outPutImageUri = FileProviderUtil.getUriForFile(CommonWebViewActivity.this, outPutImageFile);
                        Intent getCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        FileProviderUtil.setIntentUriPermission(getCamera, true);
                        getCamera.putExtra(MediaStore.EXTRA_OUTPUT, outPutImageUri);
                        startActivityForResult(getCamera, REQUEST_CODE_CAPTURE_CAMERA);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // A permanent denial also offers the app's permission settings; the toast
                        // shows in both cases.
                        if (!permissionsDeniedForever.isEmpty()) {
                            AppContextHolder.startAppPermissionSettingsByDialog(CommonWebViewActivity.this, "摄像头权限授权失败", false);
                        }
                        ToastUtil.showSingleToast(CommonWebViewActivity.this, "摄像头权限授权失败");
                        onActivityResult(REQUEST_CODE_CAPTURE_CAMERA, Activity.RESULT_CANCELED, null);
                    }
                }).theme(
                ScreenUtils::setFullScreen
        ).request();
    }

    private void refreshStatusBar() {
        // Makes the status bar translucent only in full screen; when visible, the covered bar then
        // reapplies its own setting. Runs in onCreate and again on every onResume.
        StatusBarUtil.setTranslate(this, isFullScreen);
        if (mCoveredActionBar != null && mCoveredActionBar.getVisibility() == View.VISIBLE) {
            mCoveredActionBar.updateStatusBarTranslate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler and both runnables are created before initView and loadUrl, because loadUrl
        // posts the timeout and progress updates post the hide. The first load starts only after
        // the views and the host check, and then the pageview_start event is recorded.
        super.onCreate(savedInstanceState);

        refreshStatusBar();
        setContentView(R.layout.web_activity_common_webview);

        EventBus.getDefault().register(this);
        mAndroidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);
        handler = new Handler(Looper.getMainLooper());
        // 设置超时
        initTimeoutRunable();
        initProgressRunnable();
        initView();
        checkUrlHost();
        loadUrl();
        try {
            JSONObject properties = new JSONObject();
            properties.put("$title", title);
            properties.put("$url", url);
            SensorsDataAPI.sharedInstance().track("pageview_start", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测h5配置与服务端地址是否匹配
     */
    private void checkUrlHost() {
        // In release builds, a URL containing the fixed test host is only reported as an
        // error_collect event; the URL is left unchanged.
        if (!AppConfig.isDebug()) {
            if (url.contains("http://qa.h5host.example/")) {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("$title", title);
                    properties.put("$url", url);
                    properties.put(SensorsConstants.SOURCE_PATH, pathId);
                    properties.put("error_type", "配置h5测试域名");
                    //触发神策埋点
                    SensorsDataAPI.sharedInstance()
                            .track("error_collect", properties);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }


        // In debug builds, the host is rewritten for the chosen server mode, and a toast names the
        // host when the URL lacks the expected one. The host shown is the text between "://" and
        // the next "/"; with no slash after the host, there is no toast.
        if (AppConfig.isDebug()) {
            if (ServerUtil.isPreServerAddress()) {
                url = url.replace(ServerConstants.NORMAL_DATA_SERVER_ADDRESS, "http://beta.h5host.example/");
            } else if (ServerUtil.isDevServerAddress()) {
                url = url.replace("http://qa.h5host.example/", "http://sandbox.h5host.example/");
            }
            String host = ServerUtil.getHost(AppConfig.isDebug());
            if (url != null && !url.contains(host)) {
                int start = url.indexOf("://");
                int end = url.indexOf("/", start + 3);
                if (end != -1) {
                    ToastUtil.showSingleToast(this, "请检查域名：" + url.substring(start + 3, end));
                }
            }
        }
    }

    private void initWebViewInterface() {
        // loadUrl does nothing while webAppInterface is null, so skipping this step means no page
        // ever loads.
        if (contentWebView == null) {
            return;
        }
        webAppInterface = new BaseWebInterface(this, contentWebView, this);
        contentWebView.setJavascriptInterface(webAppInterface);
    }

    @Override
    public void enableOnResumeOnPause(boolean enable) {
        callbackWhenResumAndPause = enable;
    }

    @Override
    public void enableOnBackPressed(boolean enable) {
        takeOverBackPressed = enable;
    }

    @Override
    public void enableReloadWhenLogin(boolean enable) {
        whenLoginReloadPage = enable;
    }

    private void loadUrl() {
        // Resets the flags, shows the loading page and restarts the timeout. The removal before
        // the post keeps at most one timeout pending when loads repeat.
        if (contentWebView != null && webAppInterface != null) {
            loadSuccess = false;
            hasError = false;
            showLoadingPage();
            onRefreshComplete();
            hideNoDataView();
            if (!isFullScreen) {
                showTitle();
            }
            hideContentView();

            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, LOAD_TIME_OUT);
            }

            try {

                JSONObject postStr = new JSONObject();
                HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();

                if (withHead) {
                    postStr.put("phead", ServerUtil.getPheadJson(getApplicationContext()));
                    additionalHttpHeaders.put("phead", ServerUtil.getPheadJson(getApplicationContext()).toString());
                }

                // postData must be a JSON object string, and its keys replace phead if they share
                // a name. Malformed JSON throws into the catch, so no request is made, and the
                // pending timeout later shows the error view.
                if (postData != null && !TextUtils.isEmpty(postData)) {
                    JSONObject data = new JSONObject(postData);
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        postStr.put(key, data.get(key));
                    }
                }

                // POST sends the merged JSON as the body. GET sends only the headers, which carry
                // phead alone, never the postData keys.
                if (usePost) {
                    WebViewUtil.postUrlData(contentWebView, url, postStr);
                } else {

                    String postDataStr = postStr.toString();

                    CptLog.cptLog("url=" + CommonWebViewActivity.this.url);

                    // JSONObject.toString never returns empty here; "{}" means nothing was added,
                    // so the plain load without extra headers is used.
                    if (!TextUtils.isEmpty(postDataStr) && !postDataStr.equals("{}")) {
                        contentWebView.loadUrl(CommonWebViewActivity.this.url, additionalHttpHeaders);
                    } else {
                        contentWebView.loadUrl(CommonWebViewActivity.this.url);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLoginEvent(LoginEvent loginEvent) {
        if (loginEvent == null || isDestroyed()) {
            return;
        }
        switch (loginEvent.getWhat()) {
            case 3:
                if (whenLoginReloadPage) {
                    reload();
                }
                break;
            case 4:
                if (whenLoginReloadPage) {
                    reload();
                }
                break;
            case 6:
                if (whenLoginReloadPage) {
                    reload();
                }
                break;
        }
    }

    @Override
    public void reload() {
        loadUrl();
    }

    @Override
    public String getWebviewTitle() {
        return title;
    }

    @Override
    public void pullToRefresh() {
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.autoRefresh();
        }
    }

    @Override
    public String getPathId() {
        return pathId;
    }

    @Override
    public String getPushArriveId() {
        return pushArriveId;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CAPTURE_CAMERA) && resultCode == Activity.RESULT_OK) {
            ThreadUtil.runInGlobalWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String fileName = null;
                        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                            if (data.getData() != null) {
                                fileName = ImageUtil.getImagePath(getApplicationContext(), data.getData());
                            }
                        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {
                            if (outPutImageFile.exists() && outPutImageFile.isFile()) {
                                fileName = outPutImageFile.getPath();
                            }
                        }
                        Bitmap bitmap = null;
                        Uri result = null;
                        if (fileName != null) {
                            // The file is loaded with 1280 as both size limits and inserted into
                            // the media store; the returned content URI is what the page receives.
                            bitmap = ImageUtil.resizeBitmapFile0(fileName, 1280, 1280);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                                result = Uri.parse(url);
                            }
                        }

                        // With no chooser waiting, the image stays in the media store and no one
                        // is answered.
                        if (mUploadMsg == null && mUploadMsg5Plus == null) {
                            return;
                        }

                        // 没有数据，直接使用回调
                        if (result == null) {
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(null);
                                mUploadMsg = null;
                            }
                            if (mUploadMsg5Plus != null) {
                                mUploadMsg5Plus.onReceiveValue(null);
                                mUploadMsg5Plus = null;
                            }
                            return;
                        }

                        // Only one callback is answered, and mUploadMsg wins when both are set.
                        if (mUploadMsg != null) {
                            mUploadMsg.onReceiveValue(result);
                            mUploadMsg = null;
                        } else {
                            mUploadMsg5Plus.onReceiveValue(new Uri[]{result});
                            mUploadMsg5Plus = null;
                        }
                    } catch (Exception e) {
                        // 图片处理失败时按取消处理，页面收到null
                        onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    }
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED) {
            try {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (mUploadMsg5Plus != null) {
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page script is told about the pause before the WebView itself is paused.
        if (callbackWhenResumAndPause) {
            WebViewUtil.evaluateJavascript(contentWebView, "javascript:onPause()");
        }

        if (contentWebView != null) {
            contentWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView resumes after the page is told, and the status bar is set up again because
        // another screen may have changed it.
        if (callbackWhenResumAndPause) {
            WebViewUtil.evaluateJavascript(contentWebView, "javascript:onResume()");
        }

        if (contentWebView != null) {
            contentWebView.onResume();
        }
        refreshStatusBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Navigation hiding is applied again each time focus returns, so full-screen pages stay
        // without a navigation bar.
        if (hasFocus && isHideNavBar) {
            BarUtils.setNavBarVisibility(this, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
        // The ad page-hide report needs the WebView's title as a fallback, so it must run before
        // the WebView is destroyed below. Its duration counts from enableUploadAdSdkStatistic.
        if (mIsUploadAdSdkStatistic) {
            AdSdkStatistics.pageHideStatistic(!TextUtils.isEmpty(title) ? title : contentWebView.getTitle(), SystemClock.elapsedRealtime() - mAdSdkStatisticStartTime);
        }

        if (contentWebView != null) {
            WebViewUtil.destroyWebView(contentWebView);
            contentWebView = null;
        }

        if (webAppInterface != null) {
            webAppInterface.destory();
            webAppInterface = null;
        }

        if (pageLoading != null) {
            pageLoading.clearAnimation();
            pageLoading = null;
        }

        if (noDataView != null) {
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }

        // Pending timeout and progress callbacks are removed so they cannot touch views after
        // destroy.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(mProgressRunnable);
            handler = null;
        }
        timeoutRunnable = null;

        if (mAndroidBug5497Workaround != null) {
            mAndroidBug5497Workaround.clean();
            mAndroidBug5497Workaround = null;
        }

        if (mActionBarMenuController != null) {
            mActionBarMenuController.clean();
            mActionBarMenuController = null;
        }

        mEnergyCountdownTip = null;
        mEnergyCountdownCloseTip = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Whichever of this and onDestroy runs first destroys the WebView and nulls the field, so
        // the other skips it.
        if (contentWebView != null) {
            WebViewUtil.destroyWebView(contentWebView);
            contentWebView = null;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the callback, then lets the photo dialog choose a source; the answer arrives
        // through onActivityResult or the dismiss listener.
        mUploadMsg = uploadMsg;
        showPhotoDialog();
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        showPhotoDialog();
    }

    @Override
    public boolean isNeedTranslateBar() {
        return !isFullScreen;
    }

    /**
     * Banner container found in initView and handed out through getBannerContainer.
     */
    public ViewGroup mFlAdContainer;
    public boolean mIsUploadAdSdkStatistic;
    /**
     * Ensures the page-show report is sent at most once for this activity.
     */
    public boolean mHasUploadedStatistic;
    /**
     * Elapsed-realtime start of the ad statistic; onDestroy subtracts it to get the time the page
     * was shown.
     */
    public long mAdSdkStatisticStartTime;

    @Override
    public void enableUploadAdSdkStatistic(boolean uploadAdSdkStatistic) {
        mIsUploadAdSdkStatistic = uploadAdSdkStatistic;
        if (!mIsUploadAdSdkStatistic || mHasUploadedStatistic) {
            return;
        }
        mHasUploadedStatistic = true;
        mAdSdkStatisticStartTime = SystemClock.elapsedRealtime();
        // 如果可以上传统计信息
        AdSdkStatistics.pageShowStatistic(title);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mFlAdContainer;
    }

    public void hideRefreshWebView() {
        ViewUtil.hideView(pullToRefreshWebView);
    }

    public void showRefreshWebView() {
        ViewUtil.showView(pullToRefreshWebView);
    }


    @Override
    public void updateCoveredActionBar(JSONObject object) {
        createCoveredActionBarLayout();
        mCoveredActionBar.updateCoveredActionBarInfo(object);
    }

    /**
     * 倒计时提示视图
     */
    public View mEnergyCountdownTip;
    public View mEnergyCountdownCloseTip;

    @Override
    public void updateTipStatus(int state) {
        switch (state) {
            case 1://显示计时
                try {
                    View decorView = ActivityUtils.getTopActivity().findViewById(android.R.id.content);
                    if (decorView instanceof ViewGroup) {
                        mEnergyCountdownTip = View.inflate(this, R.layout.business_common_energy_tip_layout, null);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) decorView).addView(mEnergyCountdownTip, layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2://隐藏计时
                if (mEnergyCountdownTip != null) {
                    mEnergyCountdownTip.setVisibility(View.GONE);
                }
                break;
            case 3://显示关闭
                try {
                    View decorView = ActivityUtils.getTopActivity().findViewById(android.R.id.content);
                    if (decorView instanceof ViewGroup) {
                        mEnergyCountdownCloseTip = View.inflate(this, R.layout.business_common_energy_close_tip_layout, null);
                        // The full-screen close tip hides itself when tapped.
                        mEnergyCountdownCloseTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mEnergyCountdownCloseTip != null) {
                                    mEnergyCountdownCloseTip.setVisibility(View.GONE);
                                }
                            }
                        });
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        ((ViewGroup) decorView).addView(mEnergyCountdownCloseTip, layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4://隐藏关闭
                if (mEnergyCountdownCloseTip != null) {
                    mEnergyCountdownCloseTip.setVisibility(View.GONE);
                }
                break;
            default://隐藏计时，隐藏关闭
                if (mEnergyCountdownTip != null) {
                    mEnergyCountdownTip.setVisibility(View.GONE);
                }
                if (mEnergyCountdownCloseTip != null) {
                    mEnergyCountdownCloseTip.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 动作栏按钮逻辑控制器
     */
    public ActionBarButtonController mActionBarMenuController;

    /**
     * 设置页面动作栏按钮
     * 如果当前页面已经销毁，不再设置按钮
     *
     * @param actionButtons json格式的动作栏按钮集合
     */
    @Override
    public void setActionButtons(String actionButtons) {
        if (isDestroyed()) {
            return;
        }

        // The controller is created on first use and cleaned up in onDestroy.
        if (mActionBarMenuController == null) {
            mActionBarMenuController = new ActionBarButtonController(getApplicationContext());
        }
        ActionBarButtonList list = JSON.parseObject(actionButtons, ActionBarButtonList.class);

        // Buttons go to whichever bar is showing: the covered bar when it is visible, otherwise
        // the normal action bar.
        if (mCoveredActionBar != null && mCoveredActionBar.getVisibility() == View.VISIBLE) {
            mActionBarMenuController.setButtons(list, mCoveredActionBar.getMenuContainer(), contentWebView);
        } else {
            mActionBarMenuController.setButtons(list, mActionBar.getMenuContainer(), contentWebView);
        }
    }
}
