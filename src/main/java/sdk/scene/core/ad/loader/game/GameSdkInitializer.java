/*
 * Initializes the game SDK only after BqGameManager has tried to fetch its index data, whether
 * that fetch succeeds or fails. It then records each clicked game as the last played id and
 * signals completion.
 */
package sdk.scene.core.ad.loader.game;

import android.app.Application;
import android.content.Context;

import com.obraren.sceneadsdk.ad.loader.bqgame.data.BaoQuGameResponse;

import com.cmcm.cmgame.CmGameSdk;
import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.scene.core.callback.ResultCallback;

public class GameSdkInitializer {

    public static void init(Application app, InitCallback callback) {
        // Both outcomes call start, so a failed fetch never stops initialization.
        BqGameManager.getInstance().requestIndexDataIfNone(new ResultCallback<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse response) {
                start(app, callback);
            }

            @Override
            public void onFail(String msg) {
                start(app, callback);
            }
        });
    }

    private static void start(Application app, InitCallback callback) {
        CmGameSdk.initCmGameSdk(app);
        // Registered after SDK init, so every later game click saves its id through BqGameManager.
        CmGameSdk.setGameClickCallback((name, gameId) -> BqGameManager.getInstance().saveLastPlayGameId(gameId));
        callback.onComplete();
    }

    public static void show(Context context, String gameId) {
        CmGameSdk.startH5Game(gameId);
    }
}
