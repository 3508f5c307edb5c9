/*
 * Forwards straight to AdConfig.getInstance and holds no state of its own.
 */
package shared.app.business.device;

import lib.modules.business.device.AdConfig;

/** The same switches as {@link AdConfig}, under the name the splash reads them by. */
public class AppSwitchConfig {

    public static AdConfig getInstance() {
        return AdConfig.getInstance();
    }
}
