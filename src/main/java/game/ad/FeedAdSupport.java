/*
 * Loads feed ads into a given container. Loading passes the container as the banner container.
 * Showing remembers which position is displayed, so showing the same position again only makes the
 * container visible.
 */
package game.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import shared.app.sdk.ad.AdParams;

public class FeedAdSupport extends AdSupport {
    private final ViewGroup container;
    private String showing;

    public FeedAdSupport(ViewGroup container, Activity activity) {
        super(activity);
        this.container = container;
    }

    public void loadAdView(JSONObject msg, Callback callback) throws JSONException {
        AdParams params = new AdParams();
        params.setBannerContainer(container);
        // Reloading the displayed position forgets it, so the next showAdView shows the new
        // loader.
        if (msg.getString("position").equals(showing)) {
            showing = null;
        }
        load(msg, params, callback);
    }

    public void showAdView(JSONObject msg) throws JSONException {
        String position = msg.getString("position");
        container.setVisibility(View.VISIBLE);
        // Calling showAdView("p1") twice calls show once; the second call only makes the container
        // visible.
        if (!position.equals(showing)) {
            showing = position;
            show(msg);
        }
    }

    @Override
    protected void onStatus(String position, String status) {
        // A failed show clears showing, so a later showAdView for that position calls show again.
        if ("onAdShowFailed".equals(status) && position.equals(showing)) {
            showing = null;
        }
    }

    public void hideAdView(JSONObject msg) throws JSONException {
        // Only hides the container. The loader and showing stay, so showing the same position
        // later just makes it visible again.
        container.setVisibility(View.GONE);
    }
}
