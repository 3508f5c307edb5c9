/*
 * Keeps one RewardAdLoader per position string and turns each loader's listener events into JSON
 * status strings for a Callback. load replaces any loader already held for a position, show plays
 * the loader stored for a position, and destroy releases them all. Subclasses see every status
 * through onStatus before the callback does.
 */
package game.ad;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import scene.ads.core.ad.listener.AdListener;
import sdk.scene.internal.core.RewardAdLoader;
import shared.app.sdk.ad.AdParams;

public class AdSupport {
    public interface Callback {
        void onResult(String result);
    }

    protected final Activity activity;
    private final Map<String, RewardAdLoader> loaders = new HashMap<>();

    public AdSupport(Activity activity) {
        this.activity = activity;
    }

    protected void load(JSONObject msg, AdParams params, Callback callback) throws JSONException {
        // getString throws JSONException when position is absent, before any loader is touched.
        String position = msg.getString("position");
        // The old loader is removed and destroyed first. Loading "p1" twice therefore leaves
        // exactly one live loader for it.
        RewardAdLoader old = loaders.remove(position);
        if (old != null) {
            old.destroy();
        }
        RewardAdLoader loader = new RewardAdLoader(activity, position, params, new AdListener() {
            private void send(String status, String message) {
                // The hook runs before the callback, so any subclass state is already updated when
                // the result is delivered.
                onStatus(position, status);
                JSONObject result = new JSONObject();
                try {
                    // putOpt skips a null message, so only a status passed a non-null message,
                    // which only onAdFailed can do, carries a message key. Example result:
                    // {"position":"p1","status":"onAdFailed","message":"..."}.
                    result.put("position", position).put("status", status).putOpt("message", message);
                } catch (JSONException ignored) {
                }
                callback.onResult(result.toString());
            }

            @Override
            public void onAdLoaded() {
                send("onAdLoaded", null);
            }

            @Override
            public void onAdFailed(String message) {
                send("onAdFailed", message);
            }

            @Override
            public void onAdShowed() {
                send("onAdShowed", null);
            }

            @Override
            public void onAdShowFailed() {
                send("onAdShowFailed", null);
            }

            @Override
            public void onAdClicked() {
                send("onAdClicked", null);
            }

            @Override
            public void onAdClosed() {
                send("onAdClosed", null);
            }

            @Override
            public void onVideoFinish() {
                send("onVideoFinish", null);
            }

            @Override
            public void onRewardFinish() {
                send("onRewardFinish", null);
            }
        });
        // Stored before loading starts, so show finds the loader even while it is still loading.
        loaders.put(position, loader);
        loader.load();
    }

    protected void show(JSONObject msg) throws JSONException {
        // Showing a position that was never loaded, or was cleared by destroy, does nothing.
        RewardAdLoader loader = loaders.get(msg.getString("position"));
        if (loader != null) {
            loader.show();
        }
    }

    /**
     * Empty hook, called with the position and status name for every listener event.
     */
    protected void onStatus(String position, String status) {
    }

    /**
     * Afterwards the map is empty, so show does nothing until load runs again.
     */
    public void destroy() {
        for (RewardAdLoader loader : loaders.values()) {
            loader.destroy();
        }
        loaders.clear();
    }
}
