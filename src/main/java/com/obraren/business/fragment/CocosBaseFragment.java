/*
 * Fragment base for game pages that forwards back presses, pause and resume to the Cocos
 * JavaScript runtime by evaluating script strings through runOnGLThread. Two flags, set through
 * the GamePage methods, decide whether each forward happens.
 */
package com.obraren.business.fragment;

import game.GamePage;
import shared.business.core.cocos.CocosManager;

public abstract class CocosBaseFragment extends LayoutBaseFragment implements GamePage {

    /**
     * Off by default, so back presses fall through to LayoutBaseFragment, which reports them as
     * not handled.
     */
    public boolean takeOverBackPressed;
    public boolean callbackWhenResumAndPause = true;

    @Override
    public void callbackWhenResumAndPause(boolean callback) {
        callbackWhenResumAndPause = callback;
    }

    @Override
    public void enableOnBackPressed(boolean enabled) {
        takeOverBackPressed = enabled;
    }

    @Override
    public boolean onBackPressed() {
        if (takeOverBackPressed) {
            runOnGLThread(() -> CocosManager.getInstance().getCocosService().cocos2dxJavascriptJavaBridgeEvalString("window.onBackPressed()"));
            // Returning true marks the press as handled by the script.
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callbackWhenResumAndPause) {
            runOnGLThread(() -> CocosManager.getInstance().getCocosService().cocos2dxJavascriptJavaBridgeEvalString("window:onPause()"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callbackWhenResumAndPause) {
            runOnGLThread(() -> CocosManager.getInstance().getCocosService().cocos2dxJavascriptJavaBridgeEvalString("window:onResume()"));
        }
    }
}
