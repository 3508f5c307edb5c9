/*
 * Converts dp and sp to pixels using the system display metrics, rounding by adding 0.5 before
 * truncating. For example, 10 dp at density 2.75 gives 28.
 */
package sdk.scene.core.util.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
