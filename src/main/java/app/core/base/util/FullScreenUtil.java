/*
 * Hides the status bar and lets the layout extend under it; LAYOUT_STABLE keeps the reported
 * insets unchanged while bars show and hide.
 */
package app.core.base.util;

import android.app.Activity;
import android.view.View;

public class FullScreenUtil {

    public static void fullscreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
