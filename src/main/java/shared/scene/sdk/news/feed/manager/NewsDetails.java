package shared.scene.sdk.news.feed.manager;

import sdk.internal.core.news.module.manager.NewsDetailOpener;

public class NewsDetails extends NewsDetailOpener {
}
