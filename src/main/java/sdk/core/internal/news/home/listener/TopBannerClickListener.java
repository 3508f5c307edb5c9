/*
 * Single callback for a click on the top banner.
 */
package sdk.core.internal.news.home.listener;

public interface TopBannerClickListener {
    void onBannerClick();
}
