/*
 * Holds an optional banner container; getBannerContainer returns null until setBannerContainer is
 * called.
 */
package shared.app.sdk.ad;

import android.view.ViewGroup;

public class AdParams {
    private ViewGroup bannerContainer;

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
