/*
 * Exposes a shared instance that keeps a few game-related values in a private SharedPreferences
 * file and posts red-packet requests through NetRequest. All four request methods go through one
 * private helper. That helper caches each successful response before passing it on, so
 * getLocalResponse returns the latest success from any endpoint. requestIndexDataIfNone answers
 * from that cache synchronously when it is set. Failures are forwarded without touching the cache.
 */
package sdk.scene.core.ad.loader.game.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.obraren.sceneadsdk.ad.loader.bqgame.data.BaoQuGameResponse;

import sdk.network.request.NetRequest;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.callback.ResultCallback;

public class BqGameManager {

    private static final BqGameManager INSTANCE = new BqGameManager();
    private static final String LAST_OPEN_TIME = "last_open_time";
    private static final String LAST_PLAY_GAME = "last_play_game";
    private static final String EXTRA_GUIDE_SHOWN = "extra_guide_shown";

    private BaoQuGameResponse localResponse;

    public static BqGameManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the preferences file on every call. AppContextHolder must have its application set
     * first, since getApplication returns null until then.
     */
    private SharedPreferences prefs() {
        return AppContextHolder.getApplication().getSharedPreferences("scenesdk_bqgame", Context.MODE_PRIVATE);
    }

    public long getLastOpenGameTime() {
        // Returns 0 when no time has been saved.
        return prefs().getLong(LAST_OPEN_TIME, 0);
    }

    public void saveLastOpenGameTime() {
        // Stores wall-clock milliseconds. apply writes in the background and does not wait.
        prefs().edit().putLong(LAST_OPEN_TIME, System.currentTimeMillis()).apply();
    }

    public String getLastPlayGameId() {
        // Returns null when no game id has been saved.
        return prefs().getString(LAST_PLAY_GAME, null);
    }

    public void saveLastPlayGameId(String gameId) {
        prefs().edit().putString(LAST_PLAY_GAME, gameId).apply();
    }

    public boolean hadShowGuideExtraGuide() {
        return prefs().getBoolean(EXTRA_GUIDE_SHOWN, false);
    }

    public void recordHadShowExtraGuide() {
        prefs().edit().putBoolean(EXTRA_GUIDE_SHOWN, true).apply();
    }

    public BaoQuGameResponse getLocalResponse() {
        return localResponse;
    }

    public void requestIndexDataIfNone(ResultCallback<BaoQuGameResponse> callback) {
        // A cached success from any endpoint counts, not only from the index call. In that case
        // the callback runs on the caller's thread before this method returns.
        if (localResponse != null) {
            callback.onSuccess(localResponse);
        } else {
            request("api/game/index", callback);
        }
    }

    public void requestAddRedPacket(ResultCallback<BaoQuGameResponse> callback) {
        request("api/game/redpacket/add", callback);
    }

    public void requestOpenAllRedPacket(ResultCallback<BaoQuGameResponse> callback) {
        request("api/game/redpacket/open", callback);
    }

    public void requestOpenExtra(ResultCallback<BaoQuGameResponse> callback) {
        request("api/game/redpacket/extra", callback);
    }

    private void request(String path, ResultCallback<BaoQuGameResponse> callback) {
        // Posts with null params and parses the body as BaoQuGameResponse.
        NetRequest.post(path, null, BaoQuGameResponse.class, new ResultCallback<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                // The cache is replaced before the caller's callback runs, so that callback
                // already sees the new value through getLocalResponse.
                localResponse = response;
                callback.onSuccess(response);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }
}
