/*
 * Typed ResultCallback for news home data, as passed to NewsHomeController.getHomeData.
 */
package sdk.core.internal.news.home.listener;

import com.obraren.sceneadsdk.news.home.data.NewsHomeDataBean;

import sdk.scene.core.callback.ResultCallback;

public interface HomeDataListener extends ResultCallback<NewsHomeDataBean> {
}
