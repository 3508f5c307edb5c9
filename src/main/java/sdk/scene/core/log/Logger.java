/*
 * Thin logging wrappers. Four methods write straight to Android's Log, while t and e delegate to
 * the orhanobut logger library.
 */
package sdk.scene.core.log;

import android.util.Log;

import com.orhanobut.logger.Printer;

public class Logger {

    public static void logi(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        Log.i(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static Printer t(String tag) {
        return com.orhanobut.logger.Logger.t(tag);
    }

    public static void e(String msg) {
        com.orhanobut.logger.Logger.e(msg);
    }

    public static void cptLog(String msg) {
        Log.d("CptLog", String.valueOf(msg));
    }
}
