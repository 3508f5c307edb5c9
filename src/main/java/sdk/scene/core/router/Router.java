/*
 * Navigates to an ARouter path using the given context, and does nothing when the path is null or
 * empty.
 */
package sdk.scene.core.router;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class Router {

    public static void launch(Context context, String route) {
        if (!TextUtils.isEmpty(route)) {
            ARouter.getInstance().build(route).navigation(context);
        }
    }
}
