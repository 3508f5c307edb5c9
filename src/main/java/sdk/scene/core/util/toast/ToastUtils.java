/*
 * Creates toasts on the application context and shows at most one at a time, cancelling the
 * previous toast before showing a new one.
 */
package sdk.scene.core.util.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Static and shared by all callers, so a new toast from anywhere replaces the last one.
     */
    private static Toast sLastToast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Using the application context keeps the toast from holding a reference to an activity.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static void showSingleToast(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        if (sLastToast != null) {
            sLastToast.cancel();
        }
        sLastToast = makeText(context, text, Toast.LENGTH_SHORT);
        sLastToast.show();
    }
}
