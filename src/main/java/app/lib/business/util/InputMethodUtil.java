/*
 * Clears the input method manager's private view fields when they point into the given activity,
 * so the manager stops keeping that activity reachable.
 */
package app.lib.business.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtil {

    public static void releaseInputMethodManagerFocus(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            // A field missing on this platform version or closed to reflection is skipped and the
            // next one tried.
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(manager);
                // Only views whose context is this very activity are cleared; another screen's
                // focus stays untouched.
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
    }
}
