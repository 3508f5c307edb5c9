/*
 * Wraps a unified native ad record and binds it into a host layout by inserting the SDK's own
 * NativeAdContainer. The caller's click view is not bound directly. Instead, a blank 15dp View is
 * placed inside the SDK container and registered as the click view, and taps on the caller's view
 * are forwarded to it with performClick. The base class hears about clicks and exposure only
 * through the SDK event listener set at the end of doRegister. unRegisterView hands the ad data
 * back to the SDK with destroy.
 */
package com.obraren.sceneadsdk.ad.data.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import sdk.scene.core.ad.data.base.BaseNativeAd;
import shared.app.sdk.ad.AdConfig;
import sdk.scene.core.util.display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAd2 extends BaseNativeAd<NativeUnifiedADData> {
    /**
     * Side length in pixels of the blank click target, converted from 15dp once when the class
     * loads.
     */
    public static final int clickAreaSize = DisplayUtils.dip2px(15.0F);

    public GDTNativeAd2(NativeUnifiedADData unifiedADData, AdConfig config) {
        super(unifiedADData, config);
    }

    @Override
    public void doRegister(@NonNull ViewGroup container, @NonNull View clickView) {
        if (container == null) {
            return;
        }

        final Context context = container.getContext();

        // The SDK container fills the host container.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
        container.addView(nativeAdContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        List<View> clickViews = new ArrayList<>();
        // A placeholder with no content. It exists only so the SDK has a bound click view that
        // forwarded taps can reach.
        final View clickBtn = new View(context);
        clickViews.add(clickBtn);
        nativeAdContainer.addView(clickBtn, clickAreaSize, clickAreaSize);

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // performClick routes the user's tap into the bound placeholder, where the SDK
                // handles it and reports back through onADClicked.
                clickBtn.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Binds with null as the third argument and a click list holding only the placeholder, so
        // the caller's view reaches the SDK only by forwarding.
        adData.bindAdToView(context, nativeAdContainer, null, clickViews);

        // The listener is set after binding. Unlike GDTNativeAd, which notifies exposure at
        // registration, this class notifies exposure and clicks only when the SDK calls back.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked() {
                GDTNativeAd2.this.notifyAdClicked();
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADExposed() {
                GDTNativeAd2.this.notifyAdExposed();
            }

            @Override
            public void onADStatusChanged() {

            }
        });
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
        // Cached in the same way as GDTNativeAd: built on the first call, falling back to the
        // single image URL when the list is null or empty.
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
            List<String> imageList = adData.getImgList();
            if (imageList == null || imageList.isEmpty()) {
                imageUrlList.add(adData.getImgUrl());
            } else {
                imageUrlList.addAll(imageList);
            }
        }
        return imageUrlList;
    }

    @Override
    public String getSourceType() {
        return "GDT";
    }

    @Override
    public boolean isIsApp() {
        // The app flag comes from isAppAd, the unified data type's accessor.
        return adData.isAppAd();
    }

    @Override
    public void unRegisterView() {
        if (adData != null) {
            // Releases the SDK ad data. The null check covers a wrapper built without an ad
            // record.
            adData.destroy();
        }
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
