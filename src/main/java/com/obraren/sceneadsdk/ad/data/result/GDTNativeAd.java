/*
 * Wraps a self-rendered native ad record from the ad SDK as a BaseNativeAd, so callers read its
 * title, description, icon, images and app flag through one interface. Registering a view reports
 * exposure to the SDK and to the base class at once. After that, each click on the given view is
 * reported to the SDK, to the base class and to click tracking.
 */
package com.obraren.sceneadsdk.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import sdk.scene.core.ad.data.base.BaseNativeAd;
import shared.app.sdk.ad.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 广点通自渲染信息流广告对象
 */

public class GDTNativeAd extends BaseNativeAd<NativeADDataRef> {

    public GDTNativeAd(NativeADDataRef ad, AdConfig config) {
        super(ad, config);
    }

    @Override
    public void unRegisterView() {

    }

    @Override
    public void doRegister(@NonNull ViewGroup container, @NonNull View clickView) {
        // Exposure is reported when the view is registered, not when it becomes visible. The SDK
        // call runs before the base-class notification further down.
        adData.onExposured(clickView);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The SDK is told first, then the base-class listeners, and then the analytics
                // helper records the click.
                adData.onClicked(v);
                GDTNativeAd.this.notifyAdClicked();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        notifyAdExposed();
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        // The list is built once and cached in the inherited field, and later calls return that
        // same list. Changes to the ad data after the first call do not appear in it.
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
            List<String> imageList = adData.getImgList();
            // When there is no image list, the single image URL is used, so the result always
            // holds exactly one entry: whatever getImgUrl returns.
            if (imageList == null || imageList.isEmpty()) {
                imageUrlList.add(adData.getImgUrl());
            } else {
                imageUrlList.addAll(imageList);
            }
        }
        return imageUrlList;
    }

    @Override
    public boolean isIsApp() {
        return adData.isAPP();
    }

    @Override
    public String getSourceType() {
        return "GDT";
    }

    @Override
    public View getAdvancedView() {
        return null;
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public String getBtnText() {
        return "查看详情";
    }
}
