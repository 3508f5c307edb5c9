package scene.sdk.core.adloader;

import shared.app.sdk.ad.AdParams;

public class BannerConfig extends AdParams {
}
