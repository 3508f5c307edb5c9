/*
 * Wraps a native ad so callers get its icon URL as the image and can register a view for the ad.
 */
package com.obraren.sceneadsdk.hudong_ad.data;

import android.view.View;

import sdk.scene.core.ad.data.base.BaseNativeAd;

public class HdAdData {

    private final BaseNativeAd<?> ad;

    public HdAdData(BaseNativeAd<?> ad) {
        this.ad = ad;
    }

    public String getImage() {
        return ad.getIconUrl();
    }

    public void regView(View view) {
        ad.registerView(null, view);
    }
}
