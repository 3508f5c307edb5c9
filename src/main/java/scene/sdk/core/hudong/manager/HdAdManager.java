/*
 * Each loadAd call creates a fresh loader with no activity. The shared instance keeps no reference
 * to that loader, so nothing here caches or cancels loads.
 */
package scene.sdk.core.hudong.manager;

import android.content.Context;

import com.obraren.sceneadsdk.hudong_ad.data.HdAdData;

import scene.ads.core.ad.listener.AdListener;
import scene.sdk.core.hudong.listener.HdAdListener;
import sdk.scene.internal.core.RewardAdLoader;

/** Interactive (HD) ads: native ads of the ad layer on positions "hd" + id; nothing is called back when unfilled. */
public class HdAdManager {

    private static final HdAdManager INSTANCE = new HdAdManager();

    public static HdAdManager getIns(Context context) {
        return INSTANCE;
    }

    public void loadAd(String positionId, final HdAdListener listener) {
        // Position ids are prefixed, so "12" loads the position "hd12".
        final RewardAdLoader loader = new RewardAdLoader(null, "hd" + positionId);
        loader.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // getNativeADData is read only inside onAdLoaded, after the loader has reported
                // its data as loaded.
                listener.onLoad(new HdAdData(loader.getNativeADData()));
            }
        });
        loader.load();
    }
}
