/*
 * Finds the current process name and a package's version code.
 */
package lib.modules.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {

    public static String getCurProcessName(Context context) {
        // From Android P on, Application.getProcessName answers directly. Earlier releases scan
        // the running processes for this pid and return null when the list is unavailable or has
        // no match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        try {
            // Returns 0 when no package with that name is installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
