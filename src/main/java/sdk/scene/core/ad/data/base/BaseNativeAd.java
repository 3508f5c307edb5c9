/*
 * Base for native ad wrappers over ad data of type T. Subclasses supply the ad's text, images and
 * button from the held data and bind views in doRegister. They call notifyAdClicked and
 * notifyAdExposed, which forward to the AdListener only when one was given.
 */
package sdk.scene.core.ad.data.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import scene.ads.core.ad.listener.AdListener;

public abstract class BaseNativeAd<T> {
    protected final T adData;
    /**
     * Left for subclasses to fill; the base class never sets it.
     */
    protected List<String> imageUrlList;
    private final AdListener listener;

    public BaseNativeAd(T adData, AdListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    public void registerView(ViewGroup container, View clickView) {
        doRegister(container, clickView);
    }

    protected void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    protected void notifyAdExposed() {
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getPackageName() {
        return null;
    }

    public abstract void doRegister(ViewGroup container, View clickView);

    public abstract void unRegisterView();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrlList();

    public abstract boolean isIsApp();

    public abstract String getSourceType();

    public abstract View getAdvancedView();

    public abstract int getAdTag();

    public abstract String getBtnText();
}
