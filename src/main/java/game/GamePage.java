/*
 * Describes a game host page: its activity, feed ad container, back-press and lifecycle switches,
 * and running code on the GL thread.
 */
package game;

import android.app.Activity;
import android.view.ViewGroup;

public interface GamePage {
    Activity getActivity();

    ViewGroup getFeedAdContainer();

    void enableOnBackPressed(boolean enable);

    void callbackWhenResumAndPause(boolean callback);

    void runOnGLThread(Runnable runnable);
}
