package shared.scene.sdk.news.feed.listener;

import sdk.internal.core.news.module.callback.NewsListCallback;

public interface NewsListListener extends NewsListCallback {
}
