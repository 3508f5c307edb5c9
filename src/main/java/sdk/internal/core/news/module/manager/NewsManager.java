/*
 * One shared instance posts news-list and guide-coin requests through NetRequest and relays the
 * results to caller callbacks. It remembers hadGetFakeCount and totalFakeCount from the latest
 * page. A successful award bumps the first counter locally until the next page overwrites both,
 * and the award is also announced on the default EventBus.
 */
package sdk.internal.core.news.module.manager;

import android.content.Context;

import com.obraren.sceneadsdk.coin.data.UserInfoBean;
import com.obraren.sceneadsdk.news.home.data.NewsListData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.internal.user.event.UserInfoEvent;
import sdk.internal.core.coin.callback.AddAwardCallback;
import sdk.internal.core.news.module.callback.NewsListCallback;
import sdk.network.request.NetRequest;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.core.statistics.StatisticsManager;
import shared.scene.sdk.news.feed.event.NewsEvent;

/** News pages and guide coins from the backend; answers arrive later on the main thread. */
public class NewsManager {

    public static final String LOCK_CHANNEL = "recommend";
    private static final NewsManager INSTANCE = new NewsManager();

    private int hadGetFakeCount;
    private int totalFakeCount;

    /**
     * Every caller gets the instance made at class load, whatever context is passed.
     */
    public static NewsManager getIns(Context context) {
        return INSTANCE;
    }

    public static String calStaticsNewsType(NewsListData.NewsItemData item) {
        return item.newsType;
    }

    public void getNewsList(String navigationId, final int pageIndex, int adPos, final NewsListCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // Keys are literals, so put cannot throw here; the IllegalStateException wrap only
            // satisfies the checked exception.
            params.put("navigationId", navigationId).put("pageIndex", pageIndex).put("adPos", adPos);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        NetRequest.post("api/news/list", params, NewsListData.class, new ResultCallback<NewsListData>() {
            @Override
            public void onSuccess(NewsListData data) {
                // Counters are overwritten before the caller's callback runs, so that callback
                // already sees the new values through the getters.
                hadGetFakeCount = data.hadGetFakeCount;
                totalFakeCount = data.totalFakeCount;
                callback.onSuccess(data, pageIndex);
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }
        });
    }

    public void getLockNewsList(int pageIndex, int normalItemSize, NewsListCallback callback) {
        // Uses the fixed "recommend" channel and passes normalItemSize as the adPos field.
        getNewsList(LOCK_CHANNEL, pageIndex, normalItemSize, callback);
    }

    public void addAwardCoin(final AddAwardCallback callback) {
        NetRequest.post("api/news/guideCoin", null, UserInfoBean.class, new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                // Counted locally at once, without waiting for a new page; for example, 2 of 5
                // becomes 3 of 5.
                hadGetFakeCount++;
                callback.onSuccess(data);
                // Events follow the callback: first the coin event, then a user-info event
                // carrying the returned bean as loaded data.
                EventBus.getDefault().post(new NewsEvent(NewsEvent.WHAT_GOT_COIN));
                EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.WHAT_LOADED, data));
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }
        });
    }

    public void staticsNewsBrowse(String tabName, int pageIndex, String openFrom) {
        // The three values are joined with slashes; for example, tab "hot", page 2 and source
        // "list" give "hot/2/list".
        StatisticsManager.getInstance().doStatistics("news_browse", tabName + "/" + pageIndex + "/" + openFrom);
    }

    public int getHadGetFakeCount() {
        return hadGetFakeCount;
    }

    public int getTotalFakeCount() {
        return totalFakeCount;
    }
}
