/*
 * Hosts a routed web page in a QuanWebView and serves the page's file-upload requests with a photo
 * taken by the camera or picked from the gallery. Route arguments are injected in onCreate, the
 * URL is checked and possibly rewritten by checkUrlHost, then loaded by loadHomeData. An upload
 * request stores the page's callback and opens a two-choice dialog; the chosen picture comes back
 * through onActivityResult, is scaled and saved to the media store on a worker thread, and its Uri
 * is handed to the stored callback. Login events reload the page, and lifecycle and visibility
 * changes can be forwarded to the page as JavaScript calls.
 */
package com.obraren.web;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.obraren.business.dialog.InfoUpdateDialog;
import com.obraren.business.view.BaseWebView;
import com.obraren.business.view.QuanWebView;
import com.obraren.business.web.WebViewContainerFragment;

import com.app.common.thread.ThreadHelper;
import app.core.base.util.ImageUtil;
import sdk.scene.core.util.screen.DialogUtils;
import sdk.scene.core.util.toast.ToastUtils;
import lib.app.base.config.AppConfig;
import sdk.scene.core.app.AppContextHolder;
import com.app.business.device.DeviceFileUtils;
import app.core.business.webview.WebChromeClientWrapper;
import com.app.business.web.WebViewUtils;
import sdk.lib.business.consts.ServerConstants;
import app.core.business.adaptation.WebViewAdapter;
import com.app.business.server.ServerAddressUtils;
import app.core.business.event.account.LoginEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked Autowired are filled from the route arguments by ARouter.inject in onCreate, so
 * they hold their defaults until then.
 */
@Route(path = "/web/CommonWebViewFragment")
public class CommonWebViewFragment extends WebViewContainerFragment implements WebChromeClientWrapper.FileChooserCallback, QuanWebView.OnLoadListener {


    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture; any other
     * request code with RESULT_OK is ignored here.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 10000;
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 10001;
    /**
     * Matched as plain substrings of the URL; refreshStatusBar enables the light status bar only
     * when both this and KEY_ENABLE_LIGHT appear.
     */
    public static final String KEY_HIDE_TITLE = "hideTitle=true";
    public static final String KEY_ENABLE_LIGHT = "enableLight=true";
    public QuanWebView mQuanWebView;
    /**
     * Pending page callbacks: mUploadMsg serves openFileChooserCallBack and mUploadMsg5Plus serves
     * showFileChooserCallBack. Each is set to null right after it is answered, so a callback never
     * gets two answers.
     */
    public ValueCallback<Uri> mUploadMsg;
    public ValueCallback<Uri[]> mUploadMsg5Plus;

    /**
     * True once the user taps a picture source, so the dialog's dismiss listener does not answer
     * the page with null while a pick or capture is still under way.
     */
    public boolean mIsPictureSourceChosen;
    public InfoUpdateDialog mPhotoDialog;
    /**
     * Set just before the camera is launched and read back in onActivityResult to find the
     * captured photo.
     */
    public File outPutImageFile;
    /**
     * When true, onBackPressed calls the page's onBackPressed script instead of going back in the
     * web history.
     */
    public boolean takeOverBackPressed;
    public boolean whenLoginReloadPage;

    /**
     * When arguments are present, onViewCreated sets hasSelect to the opposite of this flag, so a
     * lazy fragment skips lazyLoadProxyFragmentOnResume until it is selected.
     */
    @Autowired(name = "isLazyInit")
    public boolean mIsLazyInit = false;
    /**
     * Page URL to load; checkUrlHost may rewrite it in debug builds before the first load.
     */
    @Autowired(name = "htmlUrl")
    public String mRedirecturl;
    @Autowired(name = "tabName")
    public String mTabName;

    @Autowired(name = "gameMode")
    public boolean gameMode = false;

    /**
     * When true, onPause, onResume and visibility changes call the page's onPause() or onResume()
     * scripts.
     */
    public boolean callbackWhenResumAndPause;

    @Override
    public void onLoaded() {

    }

    /**
     * 启用后退事件
     */
    @Override
    public void enableOnBackPressed(boolean takeOverBackPressed) {
        this.takeOverBackPressed = takeOverBackPressed;
    }

    /**
     * 是否启用回调函数
     *
     * @param enable 是否开启回调
     */
    @Override
    public void enableOnResumeOnPause(boolean enable) {
        this.callbackWhenResumAndPause = enable;
    }

    /**
     * mQuanWebView is dereferenced without a check, so this works only after onViewCreated.
     */
    @Override
    public void enablePullToRefresh(boolean enable) {
        super.enablePullToRefresh(enable);
        mQuanWebView.enablePullToRefresh(enable);
    }

    @Override
    public void enableReloadWhenLogin(boolean enable) {
        whenLoginReloadPage = enable;
    }

    @Override
    public void enableUploadAdSdkStatistic(boolean enable) {

    }

    /**
     * checkUrlHost runs before loadHomeData so that a debug rewrite of mRedirecturl is the URL
     * actually loaded. Pull-to-refresh starts disabled and the page can turn it on later through
     * enablePullToRefresh. A pageview_start event carrying the tab name and URL is tracked once
     * the load has started.
     */
    @Override
    public void firstInit() {
        refreshStatusBar();
        WebViewAdapter.getInstance().autoAdaptationWebView(mQuanWebView.getWebView(), mRedirecturl);
        mQuanWebView.setFileChooserCallBack(this);
        mQuanWebView.setLoadListener(this);
        mQuanWebView.enablePullToRefresh(false);
        mQuanWebView.initWebViewInterface(this);
        // Installs an empty refresh listener, so a pull-to-refresh triggers no action in this
        // fragment.
        mQuanWebView.setOnRefreshProxyListener(new QuanWebView.OnRefreshProxyListener() {
            @Override
            public void onRefresh() {

            }
        });
        checkUrlHost();
        loadHomeData();

        //神策埋点,页面开始加载
        try {
            JSONObject data = new JSONObject();
            data.put("$title", mTabName);
            data.put("$url", mRedirecturl);
            SensorsDataAPI.sharedInstance().track("pageview_start", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onViewCreated has found the web view.
     */
    @Override
    public ViewGroup getBannerContainer() {
        if (mQuanWebView != null) {
            return mQuanWebView.getBannerContainer();
        }
        return null;
    }

    @Override
    public String getPathId() {
        return null;
    }

    @Override
    public String getPushArriveId() {
        return "";
    }


    /**
     * Falls back to the origin {0, 0} when the view does not exist yet.
     */
    @Override
    public int[] getWebViewLocationOnScreen() {
        if (mQuanWebView != null) {
            return mQuanWebView.getWebViewLocationOnScreen();
        }
        return new int[]{0, 0};
    }

    @Override
    public WebView getWebView() {
        return mQuanWebView.getWebView();
    }

    @Override
    public String getWebviewTitle() {
        return mTabName;
    }

    /**
     * Events that arrive before initialization, or while the fragment is detached, are dropped.
     * Codes 1 and 2 do nothing, code 3 reloads only when the page enabled it through
     * enableReloadWhenLogin, codes 4 and 6 always reload, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLoginEvent(LoginEvent loginEvent) {
        if (!hasInit()) {
            return;
        }

        if (loginEvent == null || isDetached()) {
            return;
        }

        switch (loginEvent.getWhat()) {
            case 1:
            case 2:
                break;

            case 3:
                if (!whenLoginReloadPage) {
                    break;
                }
                if (!isDetached() && mQuanWebView != null && mRedirecturl != null) {
                    loadHomeData();
                }
                break;
            case 4:
                loadHomeData();
                break;
            case 6:
                loadHomeData();
                break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.web_fragment_common_webview;
    }

    /**
     * Applies the translucent setting to the activity, then starts initialization through tryInit.
     */
    @Override
    public void lazyFetchData() {
        super.lazyFetchData();
        DialogUtils.setTranslate(getActivity(), true);
        this.tryInit();
    }

    @Override
    public void lazyLoadProxyFragmentOnResume() {
        // A lazily created fragment that has not been selected yet does not run the parent's
        // on-resume lazy load.
        if (!hasSelect) {
            return;
        }
        super.lazyLoadProxyFragmentOnResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A successful pick or capture is processed on a worker thread. A cancel answers both
        // callbacks with null. Any other result code leaves the callbacks pending.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CAPTURE_CAMERA)
                && resultCode == Activity.RESULT_OK) {
            ThreadHelper.runInGlobalWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String imgFilePath = null;
                        // 判断访问相册还是自传 做不同的处理
                        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                            if (data.getData() != null) {
                                imgFilePath = ImageUtil.getImagePath(getContext().getApplicationContext(), data.getData());
                            }
                        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {
                            if (outPutImageFile.exists() && outPutImageFile.isFile()) {
                                imgFilePath = outPutImageFile.getPath();
                            }
                        }
                        Bitmap bitmap;
                        Uri returnUri = null;
                        // The image is scaled to fit within 1280 by 1280 before it is inserted
                        // into the media store, and the Uri of the new media entry is what the
                        // page receives.
                        if (imgFilePath != null && (bitmap = ImageUtil.resizeBitmapFile0(imgFilePath, 1280, 1280)) != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            returnUri = Uri.parse(MediaStore.Images.Media.insertImage(
                                    getContext().getContentResolver(), bitmap, null, null));
                        }
                        // When both callbacks are set, only mUploadMsg receives the image and
                        // mUploadMsg5Plus is left pending. When neither is set, the result is
                        // dropped.
                        if (mUploadMsg != null || mUploadMsg5Plus != null) {
                            if (returnUri != null) {
                                if (mUploadMsg != null) {
                                    mUploadMsg.onReceiveValue(returnUri);
                                    mUploadMsg = null;
                                } else {
                                    mUploadMsg5Plus.onReceiveValue(new Uri[]{returnUri});
                                    mUploadMsg5Plus = null;
                                }
                            } else {
                                // 没有得到图片时返回null
                                if (mUploadMsg != null) {
                                    mUploadMsg.onReceiveValue(null);
                                    mUploadMsg = null;
                                }
                                if (mUploadMsg5Plus != null) {
                                    mUploadMsg5Plus.onReceiveValue(null);
                                    mUploadMsg5Plus = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // No image could be made (no context, no camera file, no media store
                        // entry): the page is answered with null, as for a canceled pick.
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

    /**
     * Returns false before initialization so the host handles the key. When the page has taken
     * over back presses, the key always goes to its script. Otherwise the key steps back through
     * the web history while history exists.
     */
    @Override
    public boolean onBackPressed() {
        if (!hasInit()) {
            return false;
        }

        if (takeOverBackPressed && mQuanWebView != null) {
            WebViewUtils.evaluateJavascript((BaseWebView) mQuanWebView.getWebView(), "javascript:onBackPressed()");
            return true;
        }

        if (mQuanWebView != null && mQuanWebView.canGoBack()) {
            mQuanWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any Autowired field is read. The EventBus registration is
        // undone in onDestroy.
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed only when onViewCreated has already found it.
        EventBus.getDefault().unregister(this);
        if (mQuanWebView != null) {
            mQuanWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The script runs before mQuanWebView.onPause, while the page is still active.
        if (callbackWhenResumAndPause) {
            WebViewUtils.evaluateJavascript((BaseWebView) mQuanWebView.getWebView(), "javascript:onPause()");
        }
        mQuanWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callbackWhenResumAndPause) {
            WebViewUtils.evaluateJavascript((BaseWebView) mQuanWebView.getWebView(), "javascript:onResume()");
        }
        mQuanWebView.onResume();
        // The status bar style is applied again each time the fragment resumes or is selected,
        // because it depends only on this fragment's URL.
        refreshStatusBar();

    }

    @Override
    public void onSelected() {
        super.onSelected();
        refreshStatusBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gameMode comes from the route arguments and is passed to the web view as soon as the
        // view is found.
        mQuanWebView = view.findViewById(R.id.finance_webview);
        mQuanWebView.setGameMode(gameMode);
        if (null != getArguments()) {
            this.hasSelect = !this.mIsLazyInit;
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Only one pending callback is kept; a newer request replaces the stored one without
        // answering it.
        mUploadMsg = uploadMsg;
        showPhotoDialog();
    }

    @Override
    public void updateCoveredActionBar(JSONObject jsonObject) {

    }


    @Override
    public void reload() {
        loadHomeData();
    }

    /**
     * A pager visibility change is forwarded to the page as onResume() or onPause(), but only
     * after initialization and only when the page enabled those callbacks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!hasInit()) {
            return;
        }

        if (isVisibleToUser) {
            if (callbackWhenResumAndPause) {
                WebViewUtils.evaluateJavascript((BaseWebView) mQuanWebView.getWebView(), "javascript:onResume()");
            }
        } else {
            if (callbackWhenResumAndPause) {
                WebViewUtils.evaluateJavascript((BaseWebView) mQuanWebView.getWebView(), "javascript:onPause()");
            }
        }

    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg) {
        mUploadMsg5Plus = uploadMsg;
        showPhotoDialog();
    }

    /**
     * 检查URL
     * 域名是否正确，测试包是否跳转到正式地址
     */
    private void checkUrlHost() {
        // Release builds report a URL that still points at the test domain as an error_collect
        // event and load it unchanged.
        if (!AppConfig.isDebug() && mRedirecturl.contains("http://test.game.example/")) {
            try {
                JSONObject data = new JSONObject();
                data.put("$title", mTabName);
                data.put("$url", mRedirecturl);
                data.put("error_type", "配置h5测试域名");
                SensorsDataAPI.sharedInstance().track("error_collect", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (AppConfig.isDebug()) {
            if (ServerAddressUtils.isPreServerAddress()) {
                mRedirecturl = mRedirecturl.replace(ServerConstants.NORMAL_DATA_SERVER_ADDRESS, "http://pre.game.example/");
            } else if (ServerAddressUtils.isDevServerAddress()) {
                mRedirecturl = mRedirecturl.replace("http://test.game.example/", "http://dev.gift.example/");
            }
            String host = ServerAddressUtils.getHost(AppConfig.isDebug());
            if (!mRedirecturl.contains(host)) {
                int index = mRedirecturl.indexOf("://") + 3;
                int end = mRedirecturl.indexOf("/", index);
                String nowDomain = mRedirecturl.substring(index, end < 0 ? mRedirecturl.length() : end);
                ToastUtils.showSingleToast(getContext(), "请检查域名：" +
                        nowDomain);
            }
        }
    }

    /**
     * Does nothing when the view or the URL is missing; the true flag is passed through unchanged
     * to loadWebUrl.
     */
    private void loadHomeData() {
        if (null != mQuanWebView && null != mRedirecturl) {
            mQuanWebView.loadWebUrl(mRedirecturl, true);
        }
    }

    /**
     * A null URL leaves the current status bar style as it is.
     */
    private void refreshStatusBar() {
        if (mRedirecturl != null) {
            // 如果隐藏标题，点周围沉浸状态栏
            if (mRedirecturl.contains(KEY_HIDE_TITLE) && mRedirecturl.contains(KEY_ENABLE_LIGHT)) {
                DialogUtils.enableLightStatusBar(getActivity());
            } else {
                DialogUtils.clearLightStatusBar(getActivity());
            }
        }
    }

    /**
     * The dialog is built once and reused. Its top item opens the camera and its bottom item opens
     * the gallery. Each item sets mIsPictureSourceChosen before cancel() fires the dismiss
     * listener, so the pending callback stays open for onActivityResult.
     */
    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = new InfoUpdateDialog(getActivity());
            mPhotoDialog.setCancelable(true);
            mPhotoDialog.setItemText(getString(R.string.info_update_take_photo), getString(R.string.info_update_from_gallery));
            mPhotoDialog.setListener(new InfoUpdateDialog.ClickListener() {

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

                @Override
                public void onTopClick(String text) {
                    mIsPictureSourceChosen = true;
                    getImageFromCamera();
                    mPhotoDialog.cancel();
                }
            });
            mPhotoDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    // Clears the flag each time the dialog appears, so a back press or an outside
                    // tap counts as no choice.
                    mIsPictureSourceChosen = false;
                }
            });
            mPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    // A dismiss with no source chosen answers both pending callbacks with null, so
                    // the page's file input is not left waiting.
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

    /**
     * 从相册得到图片
     */
    public void getImageFromAlbum() {
        // ACTION_PICK on the external images collection limits the pick to images; the result
        // arrives with REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 从相机得到图片
     */
    public void getImageFromCamera() {
        // A rationale always asks again. On denial, the settings prompt appears only when the
        // denied-forever list is non-empty, the toast always shows, and the page is answered as if the
        // capture had been canceled.
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                if (!permissionsDeniedForever.isEmpty()) {
                    AppContextHolder.startAppPermissionSettingsByDialog(getContext(), "摄像头权限授权失败", false);
                }
                ToastUtils.showSingleToast(getContext(), "摄像头权限授权失败");
                onActivityResult(REQUEST_CODE_CAPTURE_CAMERA, Activity.RESULT_CANCELED, null);
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                // The capture starts only when external storage is mounted. Otherwise nothing is
                // launched, and the page is answered as if the capture had been canceled.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Including the current time in milliseconds gives each capture a new file
                    // name.
                    String filename = "phone_" + System.currentTimeMillis() + ".jpg";
                    outPutImageFile = DeviceFileUtils.getOutPutImageFile(Environment.getExternalStorageDirectory().getPath(),
                            filename);
                    Uri outUri = DeviceFileUtils.getUriForFile(getContext(), outPutImageFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Gives the camera app permission on outUri so it can write the photo to
                    // outPutImageFile.
                    DeviceFileUtils.setIntentUriPermission(intent, true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
                } else {
                    onActivityResult(REQUEST_CODE_CAPTURE_CAMERA, Activity.RESULT_CANCELED, null);
                }
            }
        }).theme(ScreenUtils::setFullScreen).request();

    }
}
