/*
 * Wraps one SharedPreferences editor so puts can be chained and then written with commit. The two
 * factories open either the package's default preferences file or the webview file. cleanAllData
 * empties every preferences file found in the app's shared_prefs directory.
 */
package lib.app.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PrefsHelper {

    public static final String WEBVIEW_PREFS = "webview_preference";

    /**
     * One editor per instance: puts collect until commit or clear, and the same editor keeps
     * collecting after a commit.
     */
    private final SharedPreferences.Editor editor;

    private PrefsHelper(SharedPreferences prefs) {
        editor = prefs.edit();
    }

    public static PrefsHelper getDefaultSharedPreference(Context context) {
        // Opens <package>_preferences, the file name Android's default shared preferences use.
        return new PrefsHelper(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static PrefsHelper getDefaultWebViewPreference(Context context) {
        return new PrefsHelper(context.getSharedPreferences(WEBVIEW_PREFS, Context.MODE_PRIVATE));
    }

    public static void cleanAllData(Context context) {
        // list returns null when the directory does not exist, for example before any preferences
        // were saved.
        String[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (file.endsWith(".xml")) {
                // Drops the four-character .xml suffix, so game.xml becomes game.
                String name = file.substring(0, file.length() - 4);
                // commit is synchronous, so every file is emptied before the method returns; the
                // files themselves stay on disk.
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    public PrefsHelper putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefsHelper putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public PrefsHelper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public boolean commit() {
        return editor.commit();
    }

    public boolean clear() {
        // On commit Android applies clear before any puts, so values put earlier on this editor
        // are still written.
        return editor.clear().commit();
    }
}
