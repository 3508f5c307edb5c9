/*
 * Sends one "guide_open_task" statistics event whose parameters are the given app and action
 * strings. It goes through the statistics manager obtained for the application.
 */
package sdk.internal.core.guide.util;

import java.util.HashMap;
import java.util.Map;

import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.statistics.StatisticsManager;

public class GuideStatistics {

    public static void doGuideOpenTaskStatistics(String app, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("app", app);
        params.put("action", action);
        StatisticsManager.getIns(AppContextHolder.getApplication()).doStatistics("guide_open_task", params);
    }
}
