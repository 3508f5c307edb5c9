/*
 * Adapts one native ad response, parsed from JSON, to BaseNativeAd. The constructor picks the text
 * snippet and creates an HyAdViewHandle that renders and tracks the ad. The handle reports back
 * through the LoadNativeAdListener methods here, which turn show and click into exposure and click
 * notifications and pass video failure, completion and close on to the AdListener.
 */
package com.obraren.hytechad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obraren.hytechad.bean.Response;
import com.obraren.hytechad.bean.TextIconSnippet;

import java.util.Collections;
import java.util.List;

import scene.ads.core.ad.listener.AdListener;
import sdk.ad.core.listener.LoadNativeAdListener;
import sdk.scene.core.ad.data.base.BaseNativeAd;

public class HyNativeAd extends BaseNativeAd<Response> implements LoadNativeAdListener {
    private final AdListener listener;
    private final Response.NativeMaterial material;
    private final TextIconSnippet snippet;
    public final HyAdViewHandle handle;

    public HyNativeAd(Context context, String json, AdListener listener) {
        // The superclass keeps this parsed Response as adData, which the next lines read; a
        // response without ads or native_material throws NullPointerException here.
        super(JSON.parseObject(json, Response.class), listener);
        this.listener = listener;
        material = adData.getAds().getNative_material();
        // An image snippet wins over the text-icon one; ImageSnippet extends TextIconSnippet, so
        // it carries the same title, text and img. If both are null, snippet is null and the text
        // getters return null.
        snippet = material.getImage_snippet() != null ? material.getImage_snippet() : material.getText_icon_snippet();
        handle = new HyAdViewHandle(context, adData, this);
    }

    public void show(ViewGroup container) {
        // Type 4 plays the video through the handle and ignores the container. Other types need a
        // container, which is cleared and given the handle's default view; a null container
        // reports a show failure.
        if (material.getType() == 4) {
            handle.playVideo();
        } else if (container != null) {
            container.removeAllViews();
            container.addView(handle.getDefaultView());
        } else {
            listener.onAdShowFailed();
        }
    }

    @Override
    public void doRegister(ViewGroup container, View clickView) {
        handle.setRenderView(container);
        handle.registerViewClick(clickView);
    }

    @Override
    public void unRegisterView() {
    }

    @Override
    public String getTitle() {
        return snippet == null ? null : snippet.title;
    }

    @Override
    public String getDescription() {
        return snippet == null ? null : snippet.text;
    }

    @Override
    public String getIconUrl() {
        return snippet == null ? null : snippet.img;
    }

    @Override
    public List<String> getImageUrlList() {
        // Only the image snippet's url counts as a big image; text-icon ads give an empty list.
        return material.getImage_snippet() == null ? Collections.emptyList() : Collections.singletonList(material.getImage_snippet().url);
    }

    @Override
    public boolean isIsApp() {
        return material.getInteraction_type() == 2;
    }

    @Override
    public String getSourceType() {
        return "hytechad";
    }

    @Override
    public View getAdvancedView() {
        return handle.getDefaultView();
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public String getBtnText() {
        return null;
    }

    @Override
    public void onAdShow(View adView, int adType) {
        notifyAdExposed();
    }

    @Override
    public void onAdClick(int interactionType) {
        notifyAdClicked();
    }

    @Override
    public void onVideoFail(String msg) {
        listener.onAdShowFailed();
    }

    /**
     * A finished video reports both video finish and reward finish.
     */
    @Override
    public void onVideoComplete() {
        listener.onVideoFinish();
        listener.onRewardFinish();
    }

    @Override
    public void onAdClose() {
        listener.onAdClosed();
    }
}
