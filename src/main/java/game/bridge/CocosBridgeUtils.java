/*
 * Static helpers behind game bridge calls, most of them taking the call's JSONObject. They cover
 * string storage in a private preferences file, APK downloads into files/apk with optional
 * progress reports, and loading and no-network dialogs. They also check installed packages,
 * navigate with ARouter, open a browser, show toasts, and report notch height, user info and
 * network state. Results come back either as return values or through a dsbridge
 * CompletionHandler.
 */
package game.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.obraren.business.dialog.LoadingV2Dialog;
import com.obraren.main.dialog.NoNetworkDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import sdk.lib.business.account.service.AccountService;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.thread.ThreadUtils;
import sdk.scene.core.util.toast.ToastUtils;
import wendu.dsbridge.CompletionHandler;

public class CocosBridgeUtils {

    /**
     * Every helper uses the application context from AppContextHolder, so that context must be set
     * before any call.
     */
    private static Context app() {
        return AppContextHolder.getApplicationContext();
    }

    private static SharedPreferences store() {
        return app().getSharedPreferences("cocos_storage", Context.MODE_PRIVATE);
    }

    /**
     * Called on every use, so the directory exists before any download or listing.
     */
    private static File apkDir() {
        File dir = new File(app().getFilesDir(), "apk");
        dir.mkdirs();
        return dir;
    }

    public static String getItem(JSONObject msg) {
        // A missing key is read as "" by optString, and an unknown key also returns "". Callers
        // therefore cannot tell an empty value from an absent one.
        return store().getString(msg.optString("key"), "");
    }

    public static boolean setItem(JSONObject msg) {
        String key = msg.optString("key");
        // An empty or missing key is refused before anything is written. commit writes
        // synchronously and returns whether it succeeded, whereas removeItem uses apply and
        // reports nothing.
        return !key.isEmpty() && store().edit().putString(key, msg.optString("value")).commit();
    }

    public static void removeItem(JSONObject msg) {
        store().edit().remove(msg.optString("key")).apply();
    }

    public static void downloadApk(JSONObject msg) {
        downloadApkByProgressRate(msg, null);
    }

    public static void downloadApkByProgressRate(JSONObject msg, CompletionHandler handler) {
        String url = msg.optString("url");
        // Without a name, the last path segment of the url is used. A url ending in /files/game
        // gives "game", which is saved as game.apk; a name already ending in .apk is kept as is.
        String name = msg.optString("name", Uri.parse(url).getLastPathSegment());
        File file = new File(apkDir(), name.endsWith(".apk") ? name : name + ".apk");
        ThreadUtils.runInGlobalWorkThread(() -> {
            // The download goes to a .part file and is renamed only after the whole body is
            // written. A file with the final name therefore never holds a partial download.
            File part = new File(file.getPath() + ".part");
            try {
                URLConnection connection = new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                long done = 0;
                int shown = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The percentage is computed in long arithmetic before the cast: 4096 of
                        // 8192 bytes gives 50. With an unknown length it stays -1, the same as the
                        // initial shown value, so no progress is ever sent. Otherwise a report
                        // goes out only when the whole percent changes.
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (handler != null && percent != shown) {
                            shown = percent;
                            handler.setProgressData(String.valueOf(percent));
                        }
                    }
                }
                // renameTo returns false instead of throwing, so a failed rename is turned into an
                // exception to reach the cleanup below.
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("cannot save " + file);
                }
                if (handler != null) {
                    handler.complete(file.getAbsolutePath());
                }
            } catch (Exception e) {
                part.delete();
                if (handler != null) {
                    handler.complete("");
                }
            }
        });
    }

    public static void downloadedApkFileList(JSONObject msg, CompletionHandler handler) {
        JSONArray list = new JSONArray();
        // Only names ending in .apk are listed, which excludes .part files from running or failed
        // downloads. The handler receives a JSON array of absolute paths.
        for (File file : apkDir().listFiles()) {
            if (file.getName().endsWith(".apk")) {
                list.put(file.getAbsolutePath());
            }
        }
        handler.complete(list.toString());
    }

    /**
     * Reuses the given dialog or creates one. Callers must keep the returned instance and pass it
     * back here and to hideLoadingDialog. A null msg sets a null image URL.
     */
    public static LoadingV2Dialog showLoadingDialog(Activity activity, LoadingV2Dialog dialog, JSONObject msg) {
        if (dialog == null) {
            dialog = new LoadingV2Dialog(activity);
        }
        dialog.setImageUrl(msg == null ? null : msg.optString("url"));
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void hideLoadingDialog(LoadingV2Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isAppInstalled(JSONObject msg) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is the "not installed" answer. On Android 11 and later, packages hidden by
            // package visibility rules also report false.
            app().getPackageManager().getPackageInfo(msg.optString("packageName"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launch(JSONObject msg, NavCallback callback) {
        // Navigation starts from the application context, and the NavCallback reports whether a
        // route was found and reached.
        ARouter.getInstance().build(Uri.parse(msg.optString("url"))).navigation(app(), callback);
    }

    public static double getNotchHeight(Activity activity) {
        // Display cutouts exist only from Android P. Earlier versions, a null activity or a window
        // without insets all report 0.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // Returns the top safe inset in pixels, widened to double.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static void openByBrowser(Activity activity, JSONObject msg, CompletionHandler handler) {
        boolean opened;
        try {
            // Any failure to start, such as no app handling the URL, is caught and reported to the
            // handler as "false" instead of being thrown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.optString("url"))));
            opened = true;
        } catch (Exception e) {
            opened = false;
        }
        handler.complete(String.valueOf(opened));
    }

    public static void showNoNetworkDialog(Activity activity, CompletionHandler handler) {
        // The handler completes only when the dialog calls back, with the network state at that
        // moment.
        NoNetworkDialog.showNoNetworkDialog(activity, () -> handler.complete(getNetworkState()));
    }

    public static void showToast(JSONObject msg) {
        // Posted to the UI thread, so this can be called from any thread.
        ThreadUtils.runInUIThread(() -> ToastUtils.showSingleToast(app(), msg.optString("msg")));
    }

    public static String getUserInfo() {
        // Looks up the account service by route path. A missing service or user yields "" instead
        // of JSON.
        AccountService account = (AccountService) ARouter.getInstance().build("/account/provider/AccountServiceImp").navigation();
        return account == null || account.getUserInfo() == null ? "" : JSON.toJSONString(account.getUserInfo());
    }

    public static String getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns "none" when offline. A connected Wi-Fi network gives "wifi", and every other
        // connected type, including Ethernet, gives "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
