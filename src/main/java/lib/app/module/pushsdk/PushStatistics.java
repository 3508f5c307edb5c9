/*
 * Reports a push-bar click to StatisticsManager, keyed by the message's server id and title; a
 * null info throws.
 */
package lib.app.module.pushsdk;

import com.obraren.vipgift.push.data.MessageInfo;

import sdk.scene.core.statistics.StatisticsManager;

public class PushStatistics {

    public static void statisticsPushBarClickId(MessageInfo info) {
        StatisticsManager.getInstance().doClickStatistics("push_bar", info.getServerId(), info.getTitle());
    }
}
