/*
 * Adds nothing to AdListener, so it fits wherever an AdListener is expected.
 */
package shared.app.sdk.ad;

import scene.ads.core.ad.listener.AdListener;

public class AdConfig extends AdListener {
}
