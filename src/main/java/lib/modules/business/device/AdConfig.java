/*
 * Eager singleton whose three switches are final constants, so the getters always report the ad
 * channel on, the main-screen switch on and closeAD off. Only the page launch checker can change,
 * and MainProcessProxy sets it at start-up.
 */
package lib.modules.business.device;

import lib.modules.adsdk.core.launch.PageLaunchChecker;

/** The app's ad switches: ad channel, the splash (main screen) ad and closing all ads. */
public class AdConfig {

    private static final AdConfig INSTANCE = new AdConfig();

    private final boolean adChannel = true;
    private final boolean mainScreenSwitch = true;
    private final boolean closeAD = false;
    /**
     * Null until setAdSdkPageLaunchChecker is called.
     */
    private PageLaunchChecker adSdkPageLaunchChecker;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAdChannel() {
        return adChannel;
    }

    public boolean isMainScreenSwitch() {
        return mainScreenSwitch;
    }

    public boolean isCloseAD() {
        return closeAD;
    }

    public PageLaunchChecker getAdSdkPageLaunchChecker() {
        return adSdkPageLaunchChecker;
    }

    public void setAdSdkPageLaunchChecker(PageLaunchChecker checker) {
        this.adSdkPageLaunchChecker = checker;
    }
}
