/*
 * Static holder for the Application and the AppParams, which other helpers read through
 * getApplication, getParams, getPrdid and isTest. setApplication must run before any helper that
 * uses the application, because the field stays null until then. It also has two UI helpers: a
 * dialog that sends the user to this app's system settings page, and a launcher for the
 * winning-dialog activity.
 */
package sdk.scene.core.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obraren.sceneadsdk.WinningDialog.GeneralWinningDialog;
import com.obraren.sceneadsdk.WinningDialog.data.GeneralWinningDialogBean;

public class AppContextHolder {

    private static Application sApplication;
    /**
     * Starts as a default AppParams, so the getters never meet a null params object.
     */
    private static AppParams sParams = new AppParams();

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public static void setParams(AppParams params) {
        // Passing null restores defaults instead of storing null.
        sParams = params != null ? params : new AppParams();
    }

    public static AppParams getParams() {
        return sParams;
    }

    public static String getPrdid() {
        return sParams.getPrdid();
    }

    public static boolean isTest() {
        return sParams.isTest();
    }

    public static void startAppPermissionSettingsByDialog(Context context, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Opens this package's details page in the system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    // Needed because the given context may not be an activity, and starting an
                    // activity from a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
    }

    public static void showGeneralWinningDialog(GeneralWinningDialogBean bean) {
        // Starts from the application context, so the new-task flag is required. This throws a
        // null pointer exception if setApplication was never called.
        sApplication.startActivity(new Intent(sApplication, GeneralWinningDialog.class)
                .putExtra(GeneralWinningDialog.EXTRA_BEAN, bean).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
