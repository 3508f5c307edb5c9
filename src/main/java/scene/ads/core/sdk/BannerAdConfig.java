/*
 * Banner ad configuration that adds nothing to AdParams and only gives banner callers a distinct
 * type.
 */
package scene.ads.core.sdk;

import shared.app.sdk.ad.AdParams;

public class BannerAdConfig extends AdParams {
}
