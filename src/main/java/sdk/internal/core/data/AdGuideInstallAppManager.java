/*
 * Keeps a duplicate-free list of package names in private preferences, stored as one JSON array
 * string under a single key. Each public method is synchronized and reloads the list before
 * acting, so nothing is cached in memory and every change is written back at once. Reading filters
 * the stored names down to those the package manager still finds installed, up to a count the
 * caller gives.
 */
package sdk.internal.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import sdk.scene.core.app.AppContextHolder;

public class AdGuideInstallAppManager {

    private static final AdGuideInstallAppManager INSTANCE = new AdGuideInstallAppManager();
    private static final String KEY = "apps";

    public static AdGuideInstallAppManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getApplication().getSharedPreferences("ad_guide_install_app", Context.MODE_PRIVATE);
    }

    private List<String> load() {
        // A missing key reads as an empty array. Bad JSON logs the error and keeps whatever
        // entries were read before it.
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void save(List<String> list) {
        prefs().edit().putString(KEY, new JSONArray(list).toString()).apply();
    }

    public synchronized void addAdGuideInstallApp(String packageName) {
        List<String> list = load();
        if (!list.contains(packageName)) {
            list.add(packageName);
            save(list);
        }
    }

    public synchronized void deleteAdGuideInstallApp(String packageName) {
        List<String> list = load();
        if (list.remove(packageName)) {
            save(list);
        }
    }

    /**
     * Stored order is kept, and names that are no longer installed are skipped but stay stored.
     * The cap is checked after each add, so a maxCount of 0 still yields one name if any is
     * installed.
     */
    public synchronized List<String> getAdGuideInstallAppDataList(int maxCount) {
        PackageManager pm = AppContextHolder.getApplication().getPackageManager();
        List<String> result = new ArrayList<>();
        for (String packageName : load()) {
            try {
                pm.getPackageInfo(packageName, 0);
                result.add(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (result.size() >= maxCount) {
                break;
            }
        }
        return result;
    }
}
