/*
 * Asks the user whether to send a crash report. The report file name comes from the
 * REPORT_FILE_NAME intent extra, and the crash notification is cancelled once the view is set up.
 * The send button starts a CrashReporter.ReportTask for that file and then finishes the activity;
 * the cancel button only finishes it. Both clicks are also recorded by the analytics helper.
 */
package com.obraren.business.crashreport;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;

import crash.CrashReporter;
import sdk.scene.core.log.Logger;

/**
 * 崩溃日志弹出提交
 */
public class CrashReportDialog extends Activity {

    /**
     * Log tag used when starting the report task fails.
     */
    public static final String TAG = "tavi";
    /**
     * Read from the intent in onCreate, handed to the send task, and set back to null in
     * onDestroy.
     */
    public String reportFileName = null;

    private void closeDialog() {
        finish();
    }

    private void sendReport() {
        try {
            CrashReporter crashReporter = CrashReporter.getInstance();
            // ReportTask is an inner class of CrashReporter, so it must be created through the
            // reporter instance with the qualified new syntax.
            CrashReporter.ReportTask sendTask =
                    crashReporter.new ReportTask();
            sendTask.setReportFileName(reportFileName);
            // The application context is passed because this activity finishes right after start()
            // returns.
            sendTask.setContext(getApplicationContext());
            sendTask.start();
        } catch (Exception e) {
            // A failure to start is only logged, and the activity finishes either way.
            Logger.error(TAG, "", e);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_crash);
        reportFileName = getIntent().getStringExtra("REPORT_FILE_NAME");
        if (reportFileName == null) {
            finish();
        }
        Button sendButton = findViewById(R.id.sure_report);
        Button cancelButton = findViewById(R.id.cancel_report);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendReport();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Removes the notification posted under CrashReporter.NOTIFY_ID once the dialog's buttons
        // are wired.
        cancelNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportFileName = null;
    }

    public void cancelNotification() {
        NotificationManager manager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(CrashReporter.NOTIFY_ID);

    }
}
