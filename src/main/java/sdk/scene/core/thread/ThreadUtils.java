/*
 * Posts work to the main thread through one shared Handler, or runs it on a shared cached thread
 * pool. runInUIThread runs a task inline only when asked to and already on the main thread;
 * otherwise it queues the task. The one-argument form therefore always defers, even on the main
 * thread. removeFromUiThread works only with the same Runnable instance that was posted.
 */
package sdk.scene.core.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final Handler UI = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads on demand and reuses idle ones, so it sets no cap on
     * concurrent tasks.
     */
    private static final ExecutorService WORK = Executors.newCachedThreadPool();

    public static void runInUIThread(Runnable runnable) {
        runInUIThread(runnable, false);
    }

    public static void runInUIThread(Runnable runnable, boolean runNowOnUiThread) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (runNowOnUiThread && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI.post(runnable);
        }
    }

    public static void runInUIThreadDelayed(Runnable runnable, long delayMillis) {
        UI.postDelayed(runnable, delayMillis);
    }

    public static void runInUIThreadDelay(Runnable runnable, long delayMillis) {
        runInUIThreadDelayed(runnable, delayMillis);
    }

    public static void removeFromUiThread(Runnable runnable) {
        UI.removeCallbacks(runnable);
    }

    public static void runInGlobalWorkThread(Runnable runnable) {
        WORK.execute(runnable);
    }
}
