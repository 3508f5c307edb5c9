/*
 * Exposes a shared instance that formats statistics events into strings and writes them to the
 * debug log under one tag. Every public reporting method funnels into record. The start time set
 * by initAppStartTime and the source set by recordPageEnterFrom are kept and added to later time
 * and page-show entries.
 */
package sdk.scene.core.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class StatisticsManager {

    private static final String TAG = "Statistics";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    /**
     * Static, so it holds only the most recent value from any caller. Until first set it prints as
     * null.
     */
    private static String sPageEnterFrom;
    private long appStartTime;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, and the result is the same instance getInstance returns.
     */
    public static StatisticsManager getIns(Context context) {
        return INSTANCE;
    }

    public static void recordPageEnterFrom(String enterFrom) {
        sPageEnterFrom = enterFrom;
    }

    public void initAppStartTime() {
        appStartTime = SystemClock.elapsedRealtime();
    }

    public void uploadTimeStatistics(String name, long millis) {
        // Uses elapsedRealtime, so the gap is unaffected by wall-clock changes. Example: start at
        // 1000 and now at 4500 gives since_start=3500. Without initAppStartTime the start is 0, so
        // the gap is the time since boot.
        record("time", name + "=" + millis + " since_start=" + (SystemClock.elapsedRealtime() - appStartTime));
    }

    public void doPageShowStatistics(String pageName) {
        record("page_show", pageName + " from=" + sPageEnterFrom);
    }

    public void doClickStatistics(String page, String element, String value) {
        record("click", page + "/" + element + "/" + value);
    }

    public void doStatistics(String event, Object params) {
        record(event, params);
    }

    public void doAdShowStatistics(int positionId, String source, String slotId, int count, Object extra) {
        // Joins the fields with slashes, for example 3/src/slot/1/null when extra is null.
        record("ad_show", positionId + "/" + source + "/" + slotId + "/" + count + "/" + extra);
    }

    public void doAdClickStatistics(int positionId, String source, String slotId, int count, Object extra) {
        record("ad_click", positionId + "/" + source + "/" + slotId + "/" + count + "/" + extra);
    }

    private void record(String event, Object data) {
        Log.d(TAG, event + " " + data);
    }
}
