/*
 * Answers calls from the Cocos game by passing each request to CocosBridgeUtils, to the app
 * settings or to ad helpers that are created on first use, and reaches the activity and GL thread
 * through the GamePage given to the constructor. Dialogs, ad views and finishing the activity are
 * posted to the UI thread through ThreadHelper. Ad results go back to the game by evaluating a
 * JavaScript call on the GL thread. The video and feed ad helpers exist only after loadAdSdk or
 * loadAdView has run, so the show and hide calls do nothing before that, and destroy releases
 * whichever helpers exist.
 */
package com.obraren.business.cocos.bridge_interface;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.business.dialog.LoadingV2Dialog;

import lib.app.base.config.AppConfig;
import lib.modules.business.device.AdConfig;
import sdk.scene.core.app.AppContextHolder;
import event.launch.LaunchStatusEvent;
import game.GamePage;
import game.ad.FeedAdSupport;
import game.ad.VideoAdSupport;
import game.bridge.BaseBridgeHandler;
import game.bridge.CocosBridgeUtils;
import sdk.lib.business.net.AppSettings;
import service.ServiceLocator;
import service.cocos.CocosService;
import com.app.common.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * cocos bridge implement
 */
@Keep
public class CocosInterfaceImpl extends BaseBridgeHandler implements ICocosBridgeHandle {
    /**
     * Fetched once in the constructor from ServiceLocator and used to evaluate JavaScript in the
     * game when an ad callback arrives.
     */
    public final CocosService cocosService;
    /**
     * 视频播放广告
     */
    public VideoAdSupport mVideoAdSupport;
    /**
     * 信息流广告
     */
    public FeedAdSupport mFeedAdDisplaySupport;
    /**
     * Holds whatever showLoading last got back, so the next showLoading receives it again and
     * hideLoading hides it; it is null until showLoading has run.
     */
    public LoadingV2Dialog loadingV2Dialog;

    public CocosInterfaceImpl(GamePage gamePage) {
        super(gamePage);
        cocosService = ServiceLocator.getInstance().getCocosService();
    }

    @Override
    public void close(JSONObject jsonObject) {
        // The activity is finished on the UI thread because bridge calls may arrive on another
        // thread; the argument is ignored, which is why launch can pass null.
        ThreadHelper.runInUIThread(() -> mGamePage.getActivity().finish());
    }

    @Override
    public void destroy() {
        // The base handler is torn down first, then each ad helper that was created; helpers that
        // were never loaded are still null and are skipped.
        super.destroy();
        if (mFeedAdDisplaySupport != null) {
            mFeedAdDisplaySupport.destroy();
        }
        if (mVideoAdSupport != null) {
            mVideoAdSupport.destroy();
        }
    }

    @Override
    public void downloadApk(JSONObject jsonObject) {
        CocosBridgeUtils.downloadApk(jsonObject);
    }

    @Override
    public void downloadApkByProgressRate(JSONObject msg, CompletionHandler handler) {
        CocosBridgeUtils.downloadApkByProgressRate(msg, handler);
    }

    @Override
    public void downloadedApkFileList(JSONObject msg, CompletionHandler handler) {
        CocosBridgeUtils.downloadedApkFileList(msg, handler);
    }

    @Override
    public void enableOnBackpressed(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A message without "enable" turns back handling off, because optBoolean falls back to
        // false; a null message is ignored entirely.
        boolean enable = jsonObject.optBoolean("enable", false);
        ThreadHelper.runInUIThread(() -> mGamePage.enableOnBackPressed(enable), false);
    }

    @Override
    public void enableOnResumeOnPause(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // As with back handling, a missing "enable" key means false, so resume and pause callbacks
        // are switched off.
        boolean enable = jsonObject.optBoolean("enable", false);
        ThreadHelper.runInUIThread(() -> mGamePage.callbackWhenResumAndPause(enable), false);
    }

    public String getHost(JSONObject jsonObject) {
        // The argument is unused; the host depends only on whether AppConfig reports a debug
        // build.
        return AppSettings.getHost(AppConfig.isDebug());
    }

    @Override
    public String getItem(JSONObject jsonObject) {
        return CocosBridgeUtils.getItem(jsonObject);
    }

    @Override
    public void getLaunchStatus(JSONObject msg, CompletionHandler handler) {
        // No answer is produced here: the handler travels inside the LaunchStatusEvent on the
        // default EventBus, so it completes only if a subscriber of that event calls it.
        EventBus.getDefault().post(new LaunchStatusEvent(handler));
    }

    @Override
    public String getPheadString(JSONObject jsonObject) {
        // Builds the phead JSON from the application context and returns its string form; the
        // argument is unused.
        return AppSettings.getPheadJson(AppContextHolder.getApplicationContext()).toString();
    }

    @Override
    public void hideAdView(JSONObject jsonObject) {
        // Does nothing until loadAdView has created the feed helper; a JSONException thrown by the
        // helper is printed and dropped.
        if (mFeedAdDisplaySupport != null && jsonObject != null) {
            ThreadHelper.runInUIThread(() -> {
                try {
                    mFeedAdDisplaySupport.hideAdView(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void hideLoading(JSONObject jsonObject) {
        // The stored dialog is passed as it is, which is null if showLoading never ran.
        ThreadHelper.runInUIThread(() -> CocosBridgeUtils.hideLoadingDialog(loadingV2Dialog));
    }

    @Override
    public boolean isAppInstall(JSONObject jsonObject) {
        return CocosBridgeUtils.isAppInstalled(jsonObject);
    }

    @Override
    public boolean isCloseAd(JSONObject msg) {
        return AdConfig.getInstance().isCloseAD();
    }

    @Override
    public void launch(final JSONObject msg) {
        // 跳转成功后退出游戏
        CocosBridgeUtils.launch(msg, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                // Runs once navigation to the target arrives and finishes the game activity
                // through close, which ignores its argument.
                close(null);
            }
        });
    }

    @Override
    public void loadAdSdk(JSONObject msg, CompletionHandler handler) {
        // The call returns silently when either the activity or the message is missing.
        if (getActivity() == null || msg == null) {
            return;
        }
        ThreadHelper.runInUIThread(() -> {
            // The video helper is made on the first load and reused afterwards, so later loads and
            // showAd share one instance.
            if (mVideoAdSupport == null) {
                mVideoAdSupport = new VideoAdSupport(getActivity());
            }
            try {
                mVideoAdSupport.loadAdSdk(msg, result -> {
                    if (mGamePage != null) {
                        mGamePage.runOnGLThread(() -> {
                            // The result's text is placed inside a call to window.sdkAdListener
                            // and evaluated on the GL thread, so a result printing as {"code":0}
                            // runs window.sdkAdListener({"code":0}); the text must therefore be a
                            // valid JavaScript expression.
                            cocosService.cocos2dxJavascriptJavaBridgeEvalString("window.sdkAdListener(" + result + ")");
                            SensorsDataAutoTrackHelper.trackTabHost(result);
                        });
                    }
                    SensorsDataAutoTrackHelper.trackTabHost(result);
                });
            } catch (JSONException e) {
                //do nothing
            }
        });
    }

    @Override
    public void loadAdView(JSONObject msg) {
        // The page is required because the feed helper is built with its feed ad container.
        if (msg == null || mGamePage == null) {
            return;
        }
        ThreadHelper.runInUIThread(() -> {
            if (mFeedAdDisplaySupport == null) {
                // Created once with the page's container and the activity; later loadAdView calls
                // reuse it.
                mFeedAdDisplaySupport = new FeedAdSupport(mGamePage.getFeedAdContainer(), getActivity());
            }
            try {
                mFeedAdDisplaySupport.loadAdView(msg, result -> {

                    if (mGamePage != null) {
                        mGamePage.runOnGLThread(() -> {
                            // Follows the same path as loadAdSdk but calls window.adViewListener;
                            // any exception thrown while loading is swallowed.
                            cocosService.cocos2dxJavascriptJavaBridgeEvalString("window.adViewListener(" + result + ")");
                            SensorsDataAutoTrackHelper.trackTabHost(result);

                        });
                    }
                    SensorsDataAutoTrackHelper.trackTabHost(result);

                });
            } catch (Exception e) {
                //do nothing
            }
        });
    }

    @Override
    public double notchHeight(JSONObject msg) {
        // Computed only from the page's activity; the message is unused.
        return CocosBridgeUtils.getNotchHeight(mGamePage.getActivity());
    }

    @Override
    public void openByBrowser(JSONObject msg, CompletionHandler handler) {
        CocosBridgeUtils.openByBrowser(mGamePage.getActivity(), msg, handler);
    }

    @Override
    public void removeItem(JSONObject jsonObject) {
        CocosBridgeUtils.removeItem(jsonObject);
    }

    @Override
    public boolean setItem(JSONObject jsonObject) {
        return CocosBridgeUtils.setItem(jsonObject);
    }

    @Override
    public void showAd(JSONObject msg) {
        // Takes effect only after loadAdSdk has created the video helper and when the message is
        // non-null; a JSONException is swallowed.
        if (mVideoAdSupport != null && msg != null) {
            ThreadHelper.runInUIThread(() -> {
                try {
                    mVideoAdSupport.showAd(msg);
                } catch (JSONException e) {
                    //do nothing
                }
            });
        }
    }

    @Override
    public void showAdView(JSONObject jsonObject) {
        // Needs the feed helper from loadAdView and a non-null message; a JSONException is
        // swallowed.
        if (mFeedAdDisplaySupport != null && jsonObject != null) {
            ThreadHelper.runInUIThread(() -> {
                try {
                    mFeedAdDisplaySupport.showAdView(jsonObject);
                } catch (JSONException e) {
                    //do nothing
                }
            });
        }
    }

    @Override
    public void showLoading(JSONObject msg) {
        ThreadHelper.runInUIThread(() -> {
            // The previous dialog is passed in with the message, and whatever the helper returns
            // becomes the dialog that hideLoading later receives.
            loadingV2Dialog = CocosBridgeUtils.showLoadingDialog(
                    mGamePage.getActivity(), loadingV2Dialog, msg);
        });
    }

    @Override
    public void showNoNetworkDialog(JSONObject jsonObject, CompletionHandler handler) {
        // Only the handler is passed on to the dialog helper; the message is ignored.
        ThreadHelper.runInUIThread(() -> CocosBridgeUtils.showNoNetworkDialog(mGamePage.getActivity(), handler));
    }

    @Override
    public void toast(JSONObject msg) {
        CocosBridgeUtils.showToast(msg);
    }

    public void track(JSONObject msg) {
        // Sends an analytics event named by "eventType" with the "properties" object; a missing
        // name becomes an empty string and missing properties become null, because of optString
        // and optJSONObject.
        SensorsDataAPI.sharedInstance().track(msg.optString("eventType"), msg.optJSONObject("properties"));
    }

    @Override
    public String userInfo(JSONObject jsonObject) {
        return CocosBridgeUtils.getUserInfo();
    }

    @Override
    public void getNetworkState(JSONObject jsonObject, CompletionHandler completionHandler) {
        // Completes the handler at once with the same value that the synchronous overload below
        // returns.
        completionHandler.complete(CocosBridgeUtils.getNetworkState());
    }

    @Override
    public String getNetworkState(JSONObject jsonObject) {
        return CocosBridgeUtils.getNetworkState();
    }
}
