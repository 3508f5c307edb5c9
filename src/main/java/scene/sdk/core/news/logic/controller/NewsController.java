/*
 * Tracks reading progress in one shared instance and turns a full bar into a coin award through
 * UserInfoManager. The outcome is posted on EventBus so that both progress and user-info
 * subscribers update. The class also carries a loading rate set from home data and forwards
 * news-read statistics as one slash-joined string.
 */
package scene.sdk.core.news.logic.controller;

import android.content.Context;

import com.obraren.sceneadsdk.coin.data.UserInfoBean;

import org.greenrobot.eventbus.EventBus;

import scene.sdk.core.news.logic.event.RewardEvent;
import sdk.core.internal.user.event.UserInfoEvent;
import sdk.core.internal.user.manager.UserInfoManager;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.core.statistics.StatisticsManager;

/** Reading reward: at 100 progress the coins are awarded (RewardEvent 0 stops the bar, 1 carries the coins) and progress restarts. */
public class NewsController {

    public static final int READ_REWARD_COIN = 30;
    public static final int READ_BUSINESS_TYPE = 21;
    /**
     * The threshold sits slightly under 100, so a float progress of 99.95 still counts as full.
     */
    private static final float FULL_PROGRESS = 99.9f;
    private static final NewsController INSTANCE = new NewsController();

    /**
     * Written directly by NewsHomeController after a home-data fetch; it is 0 until then.
     */
    public int fakeLoadingRate;
    private float rewardProgress;
    private boolean rewarding;

    public static NewsController getIns(Context context) {
        return INSTANCE;
    }

    public float getRewardProgress() {
        return rewardProgress;
    }

    public void recordRewardProgress(float progress) {
        // Input above 100 is clamped, so 150 is stored as 100.
        rewardProgress = Math.min(100, progress);
        // The rewarding flag stops progress reports that arrive while the coin request is in
        // flight from starting a second award.
        if (rewardProgress < FULL_PROGRESS || rewarding) {
            return;
        }
        rewarding = true;
        EventBus.getDefault().post(new RewardEvent(RewardEvent.WHAT_STOP, 0));
        UserInfoManager.getIns(null).addCoin(READ_REWARD_COIN, READ_BUSINESS_TYPE, new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                rewarding = false;
                // Progress resets only on success. After a failure it stays full, so the next
                // progress report retries the award.
                rewardProgress = 0;
                EventBus.getDefault().post(new RewardEvent(RewardEvent.WHAT_REWARD, data.getUserCoinDetail().getOperateCoin()));
                EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.WHAT_LOADED, data));
            }

            @Override
            public void onFail(String message) {
                rewarding = false;
            }
        });
    }

    public void staticsBrowseNewsDetail(String title, int position, boolean onStartUrl, String openFrom, String newsType, long millis) {
        StatisticsManager.getInstance().doStatistics("news_read",
                title + "/" + position + "/" + onStartUrl + "/" + openFrom + "/" + newsType + "/" + millis);
    }

    public int getFakeLoadingRate() {
        return fakeLoadingRate;
    }
}
