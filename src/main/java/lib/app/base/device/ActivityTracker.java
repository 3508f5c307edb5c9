/*
 * Singleton that remembers the most recently created or resumed activity through a weak reference,
 * so it never keeps an activity alive. It only knows what the three hooks are told, so they must
 * be called from each activity's lifecycle.
 */
package lib.app.base.device;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> current;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public void onResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /**
     * Clears only when the destroyed activity is the current one. Destroying a background activity
     * keeps the tracked foreground one.
     */
    public void onDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }

    public Activity getCurrentActivity() {
        return current != null ? current.get() : null;
    }
}
