/*
 * Lazily creates one shared instance under the class lock. The Context argument is not kept, and
 * the instance holds no state.
 */
package sdk.internal.core.guide;

import android.content.Context;

public class FloatViewManager {

    private static FloatViewManager sInstance;

    public static synchronized FloatViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatViewManager();
        }
        return sInstance;
    }

    public void setNoShowingDialog() {
    }

    public void hideFloatView() {
    }
}
