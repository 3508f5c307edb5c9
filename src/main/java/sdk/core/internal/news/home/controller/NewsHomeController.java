/*
 * Fetches news home data and copies its fake loading rate into the shared NewsController before
 * handing the result on. It also stores when the video tab was last shown, in the "news"
 * preferences. A null listener is allowed, and results are then dropped.
 */
package sdk.core.internal.news.home.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.obraren.sceneadsdk.news.home.data.NewsHomeDataBean;

import scene.sdk.core.news.logic.controller.NewsController;
import sdk.core.internal.news.home.listener.HomeDataListener;
import sdk.network.request.NetRequest;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.callback.ResultCallback;

/** The news home's channels, and the video tab's red dot (shown until the tab is seen that day). */
public class NewsHomeController {

    private static final NewsHomeController INSTANCE = new NewsHomeController();
    private static final String KEY_VIDEO_TAB_TIME = "video_tab_time";

    public static NewsHomeController getIns(Context context) {
        return INSTANCE;
    }

    public void getHomeData(final HomeDataListener listener) {
        NetRequest.post("api/news/home", null, NewsHomeDataBean.class, new ResultCallback<NewsHomeDataBean>() {
            @Override
            public void onSuccess(NewsHomeDataBean data) {
                // Written before the listener runs, so anything the listener triggers already
                // reads the new rate through NewsController.getFakeLoadingRate.
                NewsController.getIns(null).fakeLoadingRate = data.fakeLoadingRate;
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        });
    }

    public void updateLastShowVideoTabTime() {
        prefs().edit().putLong(KEY_VIDEO_TAB_TIME, System.currentTimeMillis()).apply();
    }

    public boolean needShowVideoTabRedPoint() {
        // True when no time was ever stored or the stored time falls on an earlier calendar day in
        // the device time zone. A visit at 23:50 therefore hides the dot only until midnight.
        return !prefs().contains(KEY_VIDEO_TAB_TIME) || !DateUtils.isToday(prefs().getLong(KEY_VIDEO_TAB_TIME, 0));
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getApplicationContext().getSharedPreferences("news", Context.MODE_PRIVATE);
    }
}
