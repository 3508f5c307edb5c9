/*
 * Helpers that show or hide a view and detach it from its parent, each doing nothing for a null
 * view. hide uses GONE, so the view also stops taking layout space. showView and hideView are
 * aliases.
 */
package sdk.scene.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void removeParent(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        // Only a ViewGroup parent supports removeView. A view with no parent or another kind of
        // parent is left alone.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
