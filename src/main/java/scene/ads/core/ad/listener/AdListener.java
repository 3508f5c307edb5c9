/*
 * Base callback for ad loading and display with empty default bodies. A listener overrides only
 * the events it needs, as HdAdManager does with onAdLoaded and AdCacheManager with onAdFailed.
 */
package scene.ads.core.ad.listener;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(String message) {
    }

    public void onAdShowed() {
    }

    public void onAdShowFailed() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onVideoFinish() {
    }

    public void onRewardFinish() {
    }

    public void onStimulateSuccess() {
    }

    public void onSkippedVideo() {
    }
}
