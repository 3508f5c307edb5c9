/*
 * Window and dialog helpers for the status bar. setStatusBar and translate first clear the
 * translucent flag and make the window draw system bar backgrounds, which setStatusBarColor needs
 * to take effect. translate then makes the bar transparent and lays content out under it.
 * setLightStatusBar toggles dark status-bar icons only on API 23 and up. The status bar height is
 * read from the platform dimension resource.
 */
package sdk.scene.core.util.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    public static AlertDialog createProcessDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // Neither back press nor an outside touch closes it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so the height falls back to 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    public static void setFadeStatusBarHeight(Context context, View view) {
        if (view == null) {
            return;
        }
        // Sizes a placeholder view to the status bar height. If the view has no layout params yet,
        // it gets new match-parent-width params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = getStatusBarHeight(context);
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setStatusBar(Activity activity, boolean lightMode, int color, int fallbackColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Below API 23 the light-status-bar flag does not exist, so a light request uses
        // fallbackColor and stops there.
        if (lightMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.setStatusBarColor(fallbackColor);
            return;
        }
        window.setStatusBarColor(color);
        setLightStatusBar(window, lightMode);
    }

    public static void setTranslate(Activity activity) {
        setTranslate(activity, false);
    }

    public static void setTranslate(Activity activity, boolean lightMode) {
        if (activity != null) {
            translate(activity.getWindow(), lightMode);
        }
    }

    public static void translateDialog(Window window) {
        if (window != null) {
            translate(window, false);
        }
    }

    public static void setFitSysWindow(Activity activity, boolean fit) {
        // Acts on the first child of the content frame, which is the activity's own root layout.
        // If there is no child, nothing changes.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content != null ? content.getChildAt(0) : null;
        if (child != null) {
            child.setFitsSystemWindows(fit);
        }
    }

    public static void enableLightStatusBar(Activity activity) {
        if (activity != null) {
            setLightStatusBar(activity.getWindow(), true);
        }
    }

    public static void clearLightStatusBar(Activity activity) {
        if (activity != null) {
            setLightStatusBar(activity.getWindow(), false);
        }
    }

    private static void translate(Window window, boolean lightMode) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORs in the layout flags so existing visibility bits are kept. Content then draws behind
        // the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setLightStatusBar(window, lightMode);
    }

    private static void setLightStatusBar(Window window, boolean light) {
        // The light-status-bar flag exists only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and leaves the other flags unchanged.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
