/*
 * Base for bridge handlers that hold a GamePage. After destroy the page reference is dropped and
 * getActivity returns null.
 */
package game.bridge;

import android.app.Activity;

import game.GamePage;

public class BaseBridgeHandler {
    protected GamePage mGamePage;

    public BaseBridgeHandler(GamePage gamePage) {
        mGamePage = gamePage;
    }

    public Activity getActivity() {
        return mGamePage == null ? null : mGamePage.getActivity();
    }

    public void destroy() {
        mGamePage = null;
    }
}
