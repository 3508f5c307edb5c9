/*
 * Reports ad-SDK page visibility to the shared StatisticsManager as two events; the hide event
 * packs title and duration into one value, e.g. "Home/3500".
 */
package app.core.ad.statistics;

import sdk.scene.core.statistics.StatisticsManager;

/** Page statistics for pages that carry the ad SDK: shown, and hidden after so many ms. */
public class AdSdkStatistics {

    public static void pageShowStatistic(String pageTitle) {
        StatisticsManager.getInstance().doStatistics("ad_sdk_page_show", pageTitle);
    }

    public static void pageHideStatistic(String pageTitle, long durationMillis) {
        StatisticsManager.getInstance().doStatistics("ad_sdk_page_hide", pageTitle + "/" + durationMillis);
    }
}
