/*
 * Loads one ad for a position and later shows it, passing the ad network's events on to an
 * AdListener. load first takes an earlier loader for the same position from AdCacheManager, copies
 * out its loaded ad and destroys it; without one it asks AdNetwork. Either way the result reaches
 * the same callback, which wraps it in a native ad of the matching kind and reports onAdLoaded.
 * show consumes the loaded ad, so each load allows one show. After destroy, callbacks routed
 * through live go to an empty listener.
 */
package sdk.scene.internal.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adnet.AdNetwork;
import com.obraren.hytechad.HyNativeAd;
import com.obraren.sceneadsdk.ad.data.result.GDTNativeAd;
import com.obraren.sceneadsdk.ad.data.result.GDTNativeAd2;
import scene.ads.core.ad.listener.AdListener;
import sdk.core.module.ad.cache.AdCacheManager;
import sdk.scene.core.ad.data.base.BaseNativeAd;
import shared.app.business.constants.AdPositions;
import shared.app.sdk.ad.AdConfig;
import shared.app.sdk.ad.AdParams;

public class RewardAdLoader {
    /**
     * Empty listener used in place of a missing or destroyed listener, so callbacks need no null
     * checks.
     */
    private static final AdListener NONE = new AdListener();

    private final Activity activity;
    private final String position;
    private final AdParams params;
    private AdListener listener;
    private AdNetwork.Ad ad;
    private BaseNativeAd<?> nativeAd;
    private boolean destroyed;

    public RewardAdLoader(Activity activity, String position) {
        this(activity, position, null, null);
    }

    public RewardAdLoader(Activity activity, String position, AdParams params, AdListener listener) {
        this.activity = activity;
        this.position = position;
        this.params = params;
        this.listener = listener;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        // Cached and network results both go through this callback, so wrapping and reporting
        // happen in one place.
        AdNetwork.LoadCallback callback = new AdNetwork.LoadCallback() {
            @Override
            public void onLoad(AdNetwork.Ad loaded) {
                // A load that finishes after destroy is dropped without storing the ad.
                if (destroyed) {
                    return;
                }
                ad = loaded;
                // Picks the wrapper from the payload: a hyResponse comes first, then no gdt means
                // the plain network ad. Otherwise gdt's unified flag chooses between the two GDT
                // wrappers.
                nativeAd = loaded.hyResponse != null ? new HyNativeAd(activity, loaded.hyResponse, live())
                        : loaded.gdt == null ? new NativeAd(loaded, live())
                        : loaded.gdt.unified ? new GDTNativeAd2(loaded.gdt, relay()) : new GDTNativeAd(loaded.gdt, relay());
                live().onAdLoaded();
            }

            @Override
            public void onError(String message) {
                live().onAdFailed(message);
            }
        };
        RewardAdLoader cached = AdCacheManager.getDefault().take(position);
        // A cached loader counts only if it holds a loaded ad. The ad is copied out before destroy
        // clears it.
        if (cached != null && cached.ad != null) {
            AdNetwork.Ad ready = cached.ad;
            cached.destroy();
            // Posted to the main looper, so onAdLoaded arrives after load returns, not during it.
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoad(ready));
        } else {
            AdNetwork.load(position, callback);
        }
    }

    public void show() {
        if (destroyed) {
            return;
        }
        AdNetwork.Ad shown = ad;
        // Cleared before showing, so a second show without a new load reports onAdShowFailed.
        ad = null;
        if (shown == null) {
            live().onAdShowFailed();
            return;
        }
        AdNetwork.Events events = new AdNetwork.Events() {
            @Override
            public void onShow() {
                live().onAdShowed();
            }

            @Override
            public void onClick() {
                live().onAdClicked();
            }

            @Override
            public void onVideoComplete() {
                live().onVideoFinish();
            }

            @Override
            public void onReward() {
                live().onRewardFinish();
            }

            @Override
            public void onClose() {
                live().onAdClosed();
            }
        };
        // With no params or no banner container the ad plays as a full-screen video; with a
        // container it is placed inside it.
        ViewGroup container = params == null ? null : params.getBannerContainer();
        // A Hy ad is shown by its own wrapper in the container, which may be null, without these
        // events.
        if (nativeAd instanceof HyNativeAd) {
            ((HyNativeAd) nativeAd).show(container);
        } else if (container == null) {
            shown.playVideo(events);
        } else {
            // The boolean tells the network whether this is the splash position.
            shown.showIn(container, AdPositions.SDK_AD_POSITION_SPLASH.equals(position), events);
        }
    }

    public BaseNativeAd<?> getNativeADData() {
        return nativeAd;
    }

    public void destroy() {
        // Only marks this loader destroyed and clears its state. A pending network load is not
        // cancelled; its result is ignored when it arrives.
        destroyed = true;
        ad = null;
        nativeAd = null;
    }

    private AdConfig relay() {
        // Passes GDT wrapper callbacks on to the listener looked up at call time, so a later
        // setAdListener or destroy takes effect.
        return new AdConfig() {
            @Override
            public void onAdClicked() {
                live().onAdClicked();
            }

            @Override
            public void onAdShowed() {
                live().onAdShowed();
            }
        };
    }

    private AdListener live() {
        // Evaluated on each call, so events after destroy, or before any listener is set, go to
        // NONE.
        return destroyed || listener == null ? NONE : listener;
    }

    /**
     * Adapts a plain network ad to BaseNativeAd, mapping its fields to the getters.
     */
    private static final class NativeAd extends BaseNativeAd<AdNetwork.Ad> {
        NativeAd(AdNetwork.Ad ad, AdListener listener) {
            super(ad, listener);
        }

        @Override
        public void doRegister(ViewGroup container, View clickView) {
            // Registering counts as an exposure at once. Only clickView, not the container, gets
            // the click handler.
            clickView.setOnClickListener(v -> notifyAdClicked());
            notifyAdExposed();
        }

        @Override
        public void unRegisterView() {
        }

        @Override
        public String getTitle() {
            return adData.title;
        }

        @Override
        public String getDescription() {
            return adData.description;
        }

        @Override
        public String getIconUrl() {
            return adData.iconUrl;
        }

        @Override
        public List<String> getImageUrlList() {
            // Wraps the single image URL, so the list always has exactly one element, which may be
            // null.
            return Collections.singletonList(adData.imageUrl);
        }

        @Override
        public boolean isIsApp() {
            return adData.app;
        }

        @Override
        public String getPackageName() {
            return adData.packageName;
        }

        @Override
        public String getSourceType() {
            return "adnet";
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
            return null;
        }
    }
}
