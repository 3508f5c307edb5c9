/*
 * Binds one native ad response to views supplied by the host app and turns touches and clicks on
 * them into tracking reports and ad actions. The constructor copies the click, deep-link and
 * monitor URL lists out of the text-icon or image snippet, chosen by the material type.
 * setRenderView attaches the listeners and reports the impression from a posted runnable. onTouch
 * only records coordinates, which handleAdClick later sends with the view size before trying the
 * deep link and otherwise opening a web page or downloading an APK by interaction type. playVideo
 * passes data to VideoActivity through static fields that the activity reads and then clears.
 */
package com.obraren.hytechad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.hytechad.activity.VideoActivity;
import com.obraren.hytechad.activity.WebViewActivity;
import com.obraren.hytechad.bean.Ext;
import com.obraren.hytechad.bean.ImageSnippet;
import com.obraren.hytechad.bean.Response;
import com.obraren.hytechad.bean.TextIconSnippet;
import com.obraren.hytechad.view.HyAdView;

import sdk.ad.core.listener.LoadNativeAdListener;
import sdk.ad.core.util.AdReportUtils;
import sdk.ad.core.util.ApkDownloader;
import sdk.ad.core.util.DebugUtils;

import java.util.ArrayList;

public class HyAdViewHandle implements View.OnTouchListener, View.OnClickListener{

    public Context context;

    public View renderView;

    public LoadNativeAdListener listener;

    /**
     * Coordinates relative to the touched view, truncated to int; they stay 0 until the first
     * touch on the render view.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    /**
     * Set only by the runnable posted in setRenderView, so a click before it runs reports a size
     * of 0 x 0.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * All these URL fields stay null when the constructor stops early, for type 4 and for unknown
     * types.
     */
    public ArrayList<String> impMonitors;
    public ArrayList<String> clickMonitors;
    public String clickUrl;
    public String deepLinkUrl;
    public String deepLinkClickUrl;

    public ArrayList<String> downloadBeginMonitors;
    public ArrayList<String> downloadEndMonitors;
    public ArrayList<String> installBeginMonitors;
    public ArrayList<String> installEndMonitors;

    /**
     * Null when the constructor got no response or no ads; handleAdClick and the show callback
     * check this before reading the material.
     */
    public Response response;

    /**
     * Context and listener are saved before the checks, so getDefaultView and playVideo still work
     * on a handle whose response is missing.
     */
    public HyAdViewHandle(Context context, Response response, LoadNativeAdListener listener){
        this.context = context;
        this.listener = listener;
        if (response==null||response.getAds()==null){
            DebugUtils.log("Ad data is Null");
            return;
        }
        this.response = response;
        if (this.response.getAds().getNative_material()==null){
            DebugUtils.log("Native Material  is Null");
            return;
        }
        // Types 1, 3 and 5 read the text-icon snippet and 2, 6 and 7 the image snippet, copying
        // the same nine fields; for example type 6 takes clickUrl from the image snippet's c_url,
        // while type 4 only shows a toast and sets no URLs.
        switch (this.response.getAds().getNative_material().getType())
        {
            case 1:
            case 3:
            case 5:
                DebugUtils.toast(context, "加载图文类型");
                TextIconSnippet textIconSnippet = this.response.getAds().getNative_material().getText_icon_snippet();
                clickUrl = textIconSnippet.getC_url();
                deepLinkUrl= textIconSnippet.getDp_url();
                impMonitors = textIconSnippet.getImp();
                clickMonitors = textIconSnippet.getClk();
                deepLinkClickUrl = textIconSnippet.getDp_clk();
                downloadBeginMonitors = textIconSnippet.getDownload_begin_monitor();
                downloadEndMonitors = textIconSnippet.getDownload_end_monitor();
                installBeginMonitors = textIconSnippet.getInstallation_begin_monitor();
                installEndMonitors = textIconSnippet.getInstallation_end_monitor();
                break;
            case 2:
            case 6:
            case 7:
                DebugUtils.toast(context, "加载图片类型");
                ImageSnippet imageSnippet = this.response.getAds().getNative_material().getImage_snippet();
                clickUrl = imageSnippet.getC_url();
                deepLinkUrl= imageSnippet.getDp_url();
                impMonitors = imageSnippet.getImp();
                clickMonitors = imageSnippet.getClk();
                deepLinkClickUrl = imageSnippet.getDp_clk();
                downloadBeginMonitors = imageSnippet.getDownload_begin_monitor();
                downloadEndMonitors = imageSnippet.getDownload_end_monitor();
                installBeginMonitors = imageSnippet.getInstallation_begin_monitor();
                installEndMonitors = imageSnippet.getInstallation_end_monitor();
                break;
            case 4:// 视频
                DebugUtils.toast(context, "加载视频类型");
                break;
            default://未知类型
                DebugUtils.log("Unknown Ad type");
        }

    }

    /**
     * 设置广告容器，广告将在容器内显示
     * @param adView 广告容器
     */
    public void setRenderView(@NonNull View adView){
        renderView = adView;
        // 设置广告点击事件
        renderView.setOnClickListener(this);
        // Posting defers the size read and the impression report to a later message on the UI
        // thread, giving the view a chance to be laid out; read here directly, the size could
        // still be 0.
        renderView.post(new Runnable() {
            @Override
            public void run() {
                viewWidth=renderView.getWidth();
                viewHeight=renderView.getHeight();
                DebugUtils.toast(renderView.getContext(),"广告显示");
                // The show callback needs the material type, so it is skipped when the constructor
                // stopped early; the impression report still runs with whatever impMonitors holds.
                if (listener!=null&&response!=null&&response.getAds().getNative_material()!=null){
                    listener.onAdShow(renderView,response.getAds().getNative_material().getType());
                }
                // 上报广告展示
                AdReportUtils.reportAdShow(impMonitors);
            }
        });
        // 获取广告点击坐标
        renderView.setOnTouchListener(this);
    }

    /**
     * 注册点击事件
     * @param clickView 点击区域
     */
    public void registerViewClick(@NonNull View clickView){
        // Only a click listener is set, so clicks on this view report the coordinates last
        // recorded on the render view.
        clickView.setOnClickListener(this);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every click, on the render view or a registered view, goes through handleAdClick with
        // that view's context before the analytics helper records it.
        handleAdClick(v.getContext());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and onClick fires after ACTION_UP; returning true would suppress the click.
        int action=event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
        }
        return false;
    }

    /**
     * Null until setRenderView has been called.
     */
    public View getCustomView(){
        return renderView;
    }

    /**
     * Built on the first call and cached, so later calls return the same HyAdView; stays null
     * while context is null.
     */
    public View defaultView;
    public View getDefaultView(){
        if (defaultView == null && context != null){
            HyAdView view = new HyAdView(context);
            view.setAdData(response, listener);
            defaultView = view;
        }
        return defaultView;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity. The
     * static fields are overwritten, so a second call before the activity reads them replaces the
     * first handle's data and listener.
     */
    public void playVideo(){
        if (context == null){
            return;
        }
        // 通过静态字段把回调和数据交给视频页面
        sharedVideoListener = listener;
        sharedVideoData = response;

        Intent intent = new Intent(context, VideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shared by every handle in the process: set by playVideo, read by the getters and cleared by
     * releaseVideoParams.
     */
    public static LoadNativeAdListener sharedVideoListener;

    public static Response sharedVideoData;

    /**
     * Returns the value without clearing it; the reader must call releaseVideoParams, as
     * VideoActivity does.
     */
    public static Response getVideoAdData(){
        Response result = sharedVideoData;
        if (result == null){
            DebugUtils.log("视频数据获取失败");
            return null;
        }
        return result;
    }

    public static LoadNativeAdListener getVideoListener(){
        LoadNativeAdListener result = sharedVideoListener;
        if (result == null){
            DebugUtils.log("视频回调获取失败");
            return null;
        }
        return result;
    }

    public static void releaseVideoParams(){
        sharedVideoListener = null;
        sharedVideoData = null;
    }

    private void handleAdClick(@NonNull Context context){
        DebugUtils.toast(context,"广告点击");
        // The click is reported before the response check, so even a handle without material sends
        // clickMonitors with the coordinates and size.
        AdReportUtils.reportAdClick(clickMonitors,downX,downY,viewWidth,viewHeight,upX,upY);
        // A handle built without a response or native material has nothing to open.
        if (response==null||response.getAds().getNative_material()==null){
            return;
        }
        if (listener!=null){
            listener.onAdClick(response.getAds().getNative_material().getInteraction_type());
        }
        // When the deep link opens, only deepLinkClickUrl is reported and the interaction type is
        // ignored; the switch runs only when openDeepLink returns false.
        boolean deepLinkOpened =AdReportUtils.openDeepLink(context,deepLinkUrl,null);
        if (deepLinkOpened){
            DebugUtils.log("广告交互类型：deeplink");
            AdReportUtils.reportAdDeepLink(deepLinkClickUrl);
        }else{
            //interaction_type 交互类型: 0（无交互）, 1（网页链接）, 2（直接下载）
            switch (response.getAds().getNative_material().getInteraction_type()){
                case 0:
                    DebugUtils.log("广告交互类型：无交互");
                    break;
                case 1:
                    DebugUtils.log("广告交互类型：打开网页");
                    // The landing URL and the four download and install monitor lists travel to
                    // WebViewActivity as intent extras under fixed keys.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", clickUrl);
                    intent.putStringArrayListExtra("start_download", downloadBeginMonitors);
                    intent.putStringArrayListExtra("end_download", downloadEndMonitors);
                    intent.putStringArrayListExtra("start_install", installBeginMonitors);
                    intent.putStringArrayListExtra("end_install", installEndMonitors);
                    Ext ext = response.getAds().getNative_material().getExt();
                    // The file name is the app name plus .apk when ext has one, so an app name of
                    // Foo gives Foo.apk; otherwise it is the current millisecond clock value plus
                    // .apk.
                    if (ext != null && !TextUtils.isEmpty(ext.getAppname())){
                        intent.putExtra("download_name", ext.getAppname() + ".apk");
                    }else {
                        intent.putExtra("download_name", System.currentTimeMillis() + ".apk");
                    }
                    context.startActivity(intent);
                    break;
                case 2:
                    DebugUtils.log("广告交互类型：直接下载");
                    // Here clickUrl is used as the APK URL; onAdClick has already fired even when
                    // this returns early.
                    if (TextUtils.isEmpty(clickUrl)){
                        DebugUtils.log("下载连接为空，取消下载");
                        return;
                    }
                    // ext is the variable declared in the case 1 branch; all cases share one
                    // switch scope, so it is assigned here rather than declared again.
                    ext = response.getAds().getNative_material().getExt();
                    DebugUtils.log("启动下载，ext:" + ext);
                    if (ext != null && !TextUtils.isEmpty(ext.getAppname())){
                        // Only downloads with an app name get a notification titled with that
                        // name; both branches pass the same four monitor lists.
                        new ApkDownloader(context, clickUrl, ext.getAppname() + ".apk")
                                .setNotify(ext.getAppname(), "下载中，请稍后...")
                                .startDownloadWithReport(downloadBeginMonitors, downloadEndMonitors, installBeginMonitors, installEndMonitors);
                    }else {
                        new ApkDownloader(context, clickUrl, System.currentTimeMillis() + ".apk")
                                .startDownloadWithReport(downloadBeginMonitors, downloadEndMonitors, installBeginMonitors, installEndMonitors);
                    }
                    break;
                default:
                    DebugUtils.log("广告交互类型：未知");
            }
        }
    }
}
