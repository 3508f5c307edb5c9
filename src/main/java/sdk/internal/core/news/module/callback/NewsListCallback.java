/*
 * Result of a news page request; success also echoes the requested page index.
 */
package sdk.internal.core.news.module.callback;

import com.obraren.sceneadsdk.news.home.data.NewsListData;

public interface NewsListCallback {
    void onSuccess(NewsListData data, int pageIndex);

    void onFail(String message);
}
