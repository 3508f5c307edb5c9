/*
 * Logging and single toasts that happen only when AppConfig reports a debug build; otherwise both
 * calls do nothing.
 */
package sdk.ad.core.util;

import android.content.Context;
import android.util.Log;

import lib.app.base.config.AppConfig;
import sdk.scene.core.util.toast.ToastUtils;

public class DebugUtils {

    public static void log(String msg) {
        if (AppConfig.isDebug()) {
            Log.d("HyAd", msg);
        }
    }

    public static void toast(Context context, String msg) {
        if (AppConfig.isDebug()) {
            ToastUtils.showSingleToast(context, msg);
        }
    }
}
