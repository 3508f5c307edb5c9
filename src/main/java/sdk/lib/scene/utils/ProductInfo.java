/*
 * Passes through the prdid value held by AppContextHolder.
 */
package sdk.lib.scene.utils;

import sdk.scene.core.app.AppContextHolder;

public class ProductInfo {

    public static String getPrdid() {
        return AppContextHolder.getPrdid();
    }
}
