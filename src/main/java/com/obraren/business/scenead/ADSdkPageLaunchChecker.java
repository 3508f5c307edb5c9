package com.obraren.business.scenead;

import lib.modules.adsdk.core.launch.PageLaunchChecker;

/** Tells the ad pages that a full-screen ad page is being opened over the app. */
public class ADSdkPageLaunchChecker extends PageLaunchChecker {

    private boolean intercept;

    public void setIsIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
