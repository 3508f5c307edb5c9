/*
 * Lists the native operations the Cocos game can call, each taking a JSON message. Methods that
 * take a CompletionHandler reply through it, while the others return their answer directly or
 * return nothing. getNetworkState exists in both forms.
 */
package com.obraren.business.cocos.bridge_interface;

import androidx.annotation.Keep;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

@Keep
public interface ICocosBridgeHandle {

    /**
     * Native关闭游戏Activity
     * @param msg {}
     */
    void close(final JSONObject msg);

    /**
     * Android下载游戏一个对应名称的游戏
     */
    void downloadApk(final JSONObject msg);

    /**
     * Takes a handler, unlike downloadApk, so progress or the result can be reported back
     * asynchronously; the implementation passes both arguments to CocosBridgeUtils.
     */
    void downloadApkByProgressRate(final JSONObject msg, CompletionHandler handler);

    /**
     * 获取已下载的apk文件列表
     */
    void downloadedApkFileList(final JSONObject msg, final CompletionHandler handler);

    /**
     * 控制native是否处理back事件 msg {enable = true/false}
     */
    void enableOnBackpressed(final JSONObject msg);

    /**
     * 控制native是否处理Resume和Pause事件 msg {enable =true/false}
     */

    void enableOnResumeOnPause(final JSONObject msg);

    /**
     * 获取Native的本地数据
     */
    String getItem(final JSONObject msg);

    /**
     * 主动获取游戏启动参数
     */
    void getLaunchStatus(final JSONObject msg, final CompletionHandler handler);

    /**
     * 获取网络连接类型
     */
    String getNetworkState(final JSONObject msg);

    /**
     * Asynchronous form of the method above; the implementation completes the handler immediately
     * with the same string.
     */
    void getNetworkState(final JSONObject msg, final CompletionHandler handler);

    /**
     * 获取phead json 字符串
     * @param jsonObject 目前请传{}
     */
    String getPheadString(final JSONObject jsonObject);
    /**
     * 隐藏一个广告视图
     */
    void hideAdView(final JSONObject msg);

    /**
     * Native隐藏loading框
     * @param msg {}
     */
    void hideLoading(final JSONObject msg);

    /**
     * Native检查指定的APP是否已经安装
     */
    boolean isAppInstall(final JSONObject msg);

    /**
     * 是否关闭广告
     */
    boolean isCloseAd(final JSONObject msg);

    /**
     * 启动另外一个游戏
     */
    void launch(final JSONObject msg);

    /**
     * 加载AD-SDK
     */
    void loadAdSdk(final JSONObject msg, final CompletionHandler handler);

    /**
     * 加载广告视图
     */
    void loadAdView(final JSONObject msg);

    /**
     * 获取刘海高度
     */
    double notchHeight(final JSONObject msg);

    /**
     * 使用浏览器打开一个链接
     */
    void openByBrowser(final JSONObject msg,final CompletionHandler handler);

    /**
     * 移除本地数据
     */
    void removeItem(final JSONObject msg);

    /**
     * 设置Native的本地数据
     */
    boolean setItem(final JSONObject msg);

    /**
     * 显示视频广告
     */
    void showAd(final JSONObject msg);

    /**
     * 显示一个广告视图
     */
    void showAdView(final JSONObject msg);

    /**
     * Native显示loading框
     * @param msg {}
     */
    void showLoading(final JSONObject msg);

    /**
     * 显示没网络提示
     */
    void showNoNetworkDialog(final JSONObject msg, final CompletionHandler handler);

    /**
     * Native弹出toast
     */
    void toast(final JSONObject msg);

    /**
     * 用户信息
     * @param js 目前请传{}
     */
    String userInfo(final JSONObject js);
}
