/*
 * Reports whether the running app is debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo.
 * It returns false while no application context is available.
 */
package lib.app.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import sdk.scene.core.app.AppContextHolder;

public class AppConfig {

    public static boolean isDebug() {
        Context context = AppContextHolder.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
