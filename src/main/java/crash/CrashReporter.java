/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it writes the
 * device model, SDK level, thread name and stack trace to a timestamped file under files/crash. It
 * then posts a notification that opens CrashReportDialog with that file name and hands the
 * exception to the handler that was installed before it. ReportTask later reads one such file,
 * posts its text to UPLOAD_PATH and deletes the file only when the request succeeds. init must run
 * before any crash, because the context used by every step is set there.
 */
package crash;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obraren.business.crashreport.CrashReportDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sdk.network.request.NetRequest;
import sdk.scene.core.log.Logger;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Used as both the notification id and the PendingIntent request code, so a newer crash
     * replaces the earlier notification instead of adding one.
     */
    public static final int NOTIFY_ID = 1008;
    public static final String UPLOAD_PATH = "api/crash/report";
    private static final CrashReporter INSTANCE = new CrashReporter();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;
    /**
     * True while a crash is being processed, so a re-entrant call returns at once. It is reset in
     * the finally block after the previous handler returns.
     */
    private boolean handling;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, so the singleton never holds an activity. The identity check
     * stops a second init from saving this reporter as its own previous handler, which would make
     * it call itself.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * The crash writer and ReportTask both resolve files against this directory, so a report is
     * always read from where it was written.
     */
    public File reportDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // A chain of handlers that leads back here (each test sandbox has its own reporter) ends here.
        if (handling) {
            return;
        }
        handling = true;
        try {
            File dir = reportDir(context);
            dir.mkdirs();
            // The name embeds System.currentTimeMillis, giving crash-<millis>.txt. ReportTask
            // later strips the same name back out of any path it is handed.
            String name = "crash-" + System.currentTimeMillis() + ".txt";
            String report = Build.MODEL + " " + Build.VERSION.SDK_INT + " " + thread.getName() + "\n" + Log.getStackTraceString(e);
            Files.write(new File(dir, name).toPath(), report.getBytes(StandardCharsets.UTF_8));
            notifyReport(name);
        } catch (IOException | RuntimeException ex) {
            Logger.error("CrashReporter", "", ex);
        }
        // The previous handler runs even when writing the report failed. The finally resets
        // handling even if that handler throws, so a later crash is processed again.
        try {
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        } finally {
            handling = false;
        }
    }

    private void notifyReport(String name) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating the "crash" channel again on a
        // later crash does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("crash", "crash", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, CrashReportDialog.class).putExtra("REPORT_FILE_NAME", name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so tapping the notification always opens the newest file name.
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFY_ID, new NotificationCompat.Builder(context, "crash")
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(com.obraren.business.R.string.business_crash_notify))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Inner, not static, so run can call reportDir. Both setters must run before start; otherwise
     * run throws NullPointerException on the null name or context.
     */
    public class ReportTask extends Thread {

        private String reportFileName;
        private Context taskContext;

        public void setReportFileName(String reportFileName) {
            this.reportFileName = reportFileName;
        }

        public void setContext(Context context) {
            this.taskContext = context;
        }

        @Override
        public void run() {
            File file = new File(reportDir(taskContext), new File(reportFileName).getName());
            try {
                JSONObject params = new JSONObject().put("name", file.getName())
                        .put("report", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                // The file is deleted only in the success callback. On error it stays on disk and
                // only the error message is logged.
                NetRequest.post(UPLOAD_PATH, params, response -> file.delete(),
                        error -> Logger.loge("CrashReporter", NetRequest.message(error)));
            } catch (IOException | JSONException e) {
                // A missing or unreadable file, or a JSON failure, is logged with the requested
                // name, and no request is sent.
                Logger.error("CrashReporter", reportFileName, e);
            }
        }
    }
}
