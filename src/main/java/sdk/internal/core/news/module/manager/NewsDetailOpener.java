/*
 * Starts the news detail activity with the article url, list position, source, tab name and news
 * type passed as intent extras.
 */
package sdk.internal.core.news.module.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obraren.sceneadsdk.news.detail.NewsDetailActivity;

public class NewsDetailOpener {

    public static void openDetails(Context context, String url, int position, String openFrom, String tabName, String newsType) {
        Intent intent = new Intent(context, NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.KEY_URL, url)
                .putExtra(NewsDetailActivity.KEY_POSITION, position)
                .putExtra(NewsDetailActivity.KEY_OPEN_FROM, openFrom)
                .putExtra(NewsDetailActivity.KEY_NAVIGATION_NAME, tabName)
                .putExtra(NewsDetailActivity.KEY_NEWS_TYPE, newsType);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK. Without it Android throws an AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
