/*
 * Sends tracking URLs for ad impressions, clicks and deep links as fire-and-forget requests on a
 * background worker, and opens deep links into a given app. Every path ends in report(String).
 * That method skips empty URLs and only logs failures through DebugUtils, so reporting never
 * throws to the caller or blocks it.
 */
package sdk.ad.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import sdk.scene.core.thread.ThreadUtils;

public class AdReportUtils {

    public static void reportAdShow(List<String> impMonitors) {
        report(impMonitors);
    }

    public static void reportAdClick(List<String> clickMonitors, int downX, int downY, int width, int height, int upX, int upY) {
        if (clickMonitors == null) {
            return;
        }
        for (String url : clickMonitors) {
            // Each placeholder is replaced literally, so "x=__DOWN_X__&y=__DOWN_Y__" with a press
            // at (120, 340) becomes "x=120&y=340". URLs without placeholders are sent unchanged.
            report(url.replace("__DOWN_X__", String.valueOf(downX)).replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__WIDTH__", String.valueOf(width)).replace("__HEIGHT__", String.valueOf(height))
                    .replace("__UP_X__", String.valueOf(upX)).replace("__UP_Y__", String.valueOf(upY)));
        }
    }

    public static boolean openDeepLink(Context context, String deepLinkUrl, String packageName) {
        if (TextUtils.isEmpty(deepLinkUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first returns false when no activity handles the link. The catch covers the
        // start still being refused after the check.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static void reportAdDeepLink(String deepLinkClickUrl) {
        report(deepLinkClickUrl);
    }

    public static void report(List<String> monitors) {
        if (monitors != null) {
            for (String url : monitors) {
                report(url);
            }
        }
    }

    public static void report(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtils.runInGlobalWorkThread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Reading the response code is what actually performs the request; the body is
                // never read and the status is ignored.
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                DebugUtils.log("report failed: " + url + " " + e);
            }
        });
    }
}
