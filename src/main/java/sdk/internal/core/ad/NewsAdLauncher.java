/*
 * Builds an ARouter request to the route of the common web activity and navigates with the given
 * context. The ad's title and url go along as the "title" and "htmlUrl" extras.
 */
package sdk.internal.core.ad;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.sceneadsdk.news.home.data.NewsListData;

/** Opens a news-feed ad's landing page in the app's web page. */
public class NewsAdLauncher {

    public static void launch(Context context, NewsListData.NewsAdInfo adInfo) {
        // A null ad opens nothing, but the title and url themselves are passed on unchecked.
        if (adInfo != null) {
            ARouter.getInstance().build("/web/CommonWebViewActivity").withString("title", adInfo.title)
                    .withString("htmlUrl", adInfo.url).navigation(context);
        }
    }
}
