/*
 * Downloads an APK through the system DownloadManager, opens the package installer when the
 * download completes, and tracks each stage in DownloadTaskManager. At every stage it also fires
 * the caller's tracking URLs. One broadcast receiver drives the flow: it first waits for download
 * completion, then also registers for package installs and records the installed package with
 * AdGuideInstallAppManager. setNotify must be called before startDownloadWithReport for its title
 * and description to reach the notification.
 */
package sdk.ad.core.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;

import sdk.internal.core.data.AdGuideInstallAppManager;
import sdk.scene.core.ad.download.bean.DownloadTask;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;

public class ApkDownloader {
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * Application context, so the receiver registered on it does not depend on the calling
     * activity.
     */
    private final Context context;
    private final String url;
    private final String fileName;
    private String title;
    private String content;

    public ApkDownloader(Context context, String url, String fileName) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.fileName = fileName;
    }

    public ApkDownloader setNotify(String title, String content) {
        this.title = title;
        this.content = content;
        return this;
    }

    /** Starts the installer for a finished download; false when the download has no file. */
    public static boolean install(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk == null) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return true;
    }

    public void startDownloadWithReport(ArrayList<String> downloadBegin, ArrayList<String> downloadEnd, ArrayList<String> installBegin, ArrayList<String> installEnd) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The notification title falls back to the file name when setNotify was not called.
        String name = title != null ? title : fileName;
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setDescription(content)
                .setMimeType(APK)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName));
        // The DownloadManager id, as a string, keys the task through its states: 0 while
        // downloading, -2 while installing and 1 once installed.
        String taskId = String.valueOf(id);
        DownloadTaskManager tasks = DownloadTaskManager.getIns();
        DownloadTask downloading = new DownloadTask(taskId, "", name, null, 0);
        tasks.addTask(downloading);
        AdReportUtils.report(downloadBegin);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    tasks.addTask(new DownloadTask(taskId, packageName, name, null, 1));
                    AdGuideInstallAppManager.getInstance().addAdGuideInstallApp(packageName);
                    AdReportUtils.report(installEnd);
                    c.unregisterReceiver(this);
                    return;
                }
                // Completion broadcasts arrive for every download, so only the one with this id is
                // handled; -1 is the default when the extra is absent.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                AdReportUtils.report(downloadEnd);
                // When the finished download has no file, the task is dropped and the receiver
                // stops listening, so no install URLs are fired.
                if (!install(c, id)) {
                    tasks.removeTask(downloading);
                    c.unregisterReceiver(this);
                    return;
                }
                tasks.addTask(new DownloadTask(taskId, "", name, null, -2));
                AdReportUtils.report(installBegin);
                IntentFilter installed = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                // The package scheme is needed because package-added broadcasts carry package:
                // data, and a filter without a scheme would not match them.
                installed.addDataScheme("package");
                context.registerReceiver(this, installed);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
