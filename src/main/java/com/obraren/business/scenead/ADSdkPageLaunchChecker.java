/*
 * Extends the ad SDK's PageLaunchChecker with one boolean that setIsIntercept writes.
 */
package com.obraren.business.scenead;

import lib.modules.adsdk.core.launch.PageLaunchChecker;

/** Holds the flag the application sets before it opens the full-screen ad page over the app; nothing reads it. */
public class ADSdkPageLaunchChecker extends PageLaunchChecker {

    private boolean intercept;

    public void setIsIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
