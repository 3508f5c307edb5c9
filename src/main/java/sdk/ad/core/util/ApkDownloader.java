package sdk.ad.core.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;

public class ApkDownloader {
    private static final String APK = "application/vnd.android.package-archive";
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

    public void startDownloadWithReport(ArrayList<String> downloadBegin, ArrayList<String> downloadEnd, ArrayList<String> installBegin, ArrayList<String> installEnd) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(title != null ? title : fileName)
                .setDescription(content)
                .setMimeType(APK)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName));
        AdReportUtils.report(downloadBegin);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    AdReportUtils.report(installEnd);
                    c.unregisterReceiver(this);
                    return;
                }
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                AdReportUtils.report(downloadEnd);
                Uri apk = manager.getUriForDownloadedFile(id);
                if (apk == null) {
                    c.unregisterReceiver(this);
                    return;
                }
                c.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                AdReportUtils.report(installBegin);
                IntentFilter installed = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                installed.addDataScheme("package");
                context.registerReceiver(this, installed);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
