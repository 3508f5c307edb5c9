package sdk.scene.core.ad.loader.game;

import android.app.Application;
import android.content.Context;

import com.obraren.sceneadsdk.ad.loader.bqgame.data.BaoQuGameResponse;

import h.j.a.a_2;
import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.scene.core.callback.ResultCallback;

public class GameSdkInitializer {

    public static void init(Application app, InitCallback callback) {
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
        a_2.initCmGameSdk(app);
        a_2.setGameClickCallback((name, gameId) -> BqGameManager.getInstance().saveLastPlayGameId(gameId));
        callback.onComplete();
    }

    public static void show(Context context, String gameId) {
        a_2.startH5Game(gameId);
    }
}
