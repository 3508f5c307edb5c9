/*
 * Callbacks for a native ad's display with its view and type, clicks, video failure or completion,
 * and close.
 */
package sdk.ad.core.listener;

import android.view.View;

public interface LoadNativeAdListener {
    void onAdShow(View adView, int adType);

    void onAdClick(int interactionType);

    void onVideoFail(String msg);

    void onVideoComplete();

    void onAdClose();
}
