/*
 * Keeps at most one preloading loader per ad position in the shared default instance, so a later
 * caller can take an ad loaded earlier.
 */
package sdk.core.module.ad.cache;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import scene.ads.core.ad.listener.AdListener;
import sdk.scene.internal.core.RewardAdLoader;

public class AdCacheManager {

    private static final AdCacheManager DEFAULT = new AdCacheManager();
    private final Map<String, RewardAdLoader> cache = new HashMap<>();

    public static AdCacheManager getDefault() {
        return DEFAULT;
    }

    public void cacheAd(Activity activity, String position) {
        // A position that is already loading or loaded is not requested again.
        if (cache.containsKey(position)) {
            return;
        }
        RewardAdLoader loader = new RewardAdLoader(activity, position, null, new AdListener() {
            @Override
            public void onAdFailed(String message) {
                // A failed load frees the position, so the next cacheAd call retries it.
                cache.remove(position);
            }
        });
        loader.load();
        cache.put(position, loader);
    }

    public RewardAdLoader take(String position) {
        // Taking removes the entry, so each loader is handed out once and the next cacheAd call
        // starts a new load.
        return cache.remove(position);
    }
}
