/*
 * Opens another installed app's launch activity by package name in a new task. It does nothing
 * when the package has no launch intent.
 */
package scene.ads.core.utils.app;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
