// Stand-in for the CMGame mini-game SDK's static facade: init, account, game launch, click callback.
package com.cmcm.cmgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class CmGameSdk {

    public static final String[][] GAMES = {{"g_snake", "Snake"}, {"g_2048", "2048"}, {"g_jump", "Jump"}, {"g_blocks", "Blocks"}};

    public interface GameClickCallback {
        void gameClickCallback(String gameName, String gameId);
    }

    private static Application sApp;
    private static Activity sPage;
    private static boolean sAccount;
    private static GameClickCallback sClickCallback;

    public static void initCmGameSdk(Application app) {
        sApp = app;
    }

    public static boolean isInit() {
        return sApp != null;
    }

    public static void initCmGameAccount() {
        sAccount = isInit();
    }

    public static void setGameClickCallback(GameClickCallback callback) {
        sClickCallback = callback;
    }

    public static void removeGameClickCallback() {
        sClickCallback = null;
    }

    public static void setPage(Activity page) {
        sPage = page;
    }

    public static void onPageDestroy() {
        sPage = null;
    }

    public static void startH5Game(String gameId) {
        for (String[] game : GAMES) {
            if (sApp != null && sAccount && game[0].equals(gameId)) {
                if (sClickCallback != null) {
                    sClickCallback.gameClickCallback(game[1], gameId);
                }
                Context context = sPage != null ? sPage : sApp;
                Intent intent = new Intent(context, H5GameActivity.class).putExtra("name", game[1]);
                if (sPage == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }
}
