/*
 * Adds an icon lookup to the AppUtils helpers. It returns the package manager's icon for the named
 * app, or null when that package isn't installed.
 */
package sdk.internal.core.utils.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import sdk.scene.core.utils.appinfo.AppUtils;

public class AppInfoUtils extends AppUtils {

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
