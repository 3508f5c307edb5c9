/*
 * Small device queries: a manufacturer code, connectivity, the Android ID, and status bar helpers
 * delegated to DialogUtils.
 */
package lib.app.base.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.Locale;

import sdk.scene.core.util.screen.DialogUtils;

public class DeviceUtil {

    public static int getDeviceType() {
        // String.valueOf turns a null MANUFACTURER into "null", and Locale.ROOT keeps lowercasing
        // independent of the device language. Makers are matched by substring in the order shown:
        // "HONOR" gives 3, and an unlisted maker gives 1.
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi")) {
            return 2;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return 3;
        } else if (maker.contains("oppo")) {
            return 5;
        } else if (maker.contains("vivo")) {
            return 6;
        }
        return 1;
    }

    public static boolean isNetworkOK(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is turned into "", so callers never receive null.
        return id != null ? id : "";
    }

    public static int getStatusBarHeight(Context context) {
        return DialogUtils.getStatusBarHeight(context);
    }

    public static void setFadeStatusBarHeight(Context context, View view) {
        DialogUtils.setFadeStatusBarHeight(context, view);
    }
}
