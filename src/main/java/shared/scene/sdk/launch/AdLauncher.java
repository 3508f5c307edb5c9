package shared.scene.sdk.launch;

import sdk.internal.core.ad.NewsAdLauncher;

public class AdLauncher extends NewsAdLauncher {
}
