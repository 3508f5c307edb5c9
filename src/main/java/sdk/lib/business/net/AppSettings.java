/*
 * Supplies per-request settings: the base host, the saved access token, a device id, and the phead
 * JSON that NetRequest adds to every body. Token and userId live in the "net_account" preferences,
 * which other classes read and clear through prefs().
 */
package sdk.lib.business.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import sdk.lib.business.consts.ServerConstants;
import sdk.lib.business.utils.PropertyStore;
import sdk.scene.core.app.AppContextHolder;

public class AppSettings {

    public static String getHost(boolean debug) {
        // A non-empty saved test host replaces the default address.
        String host = ServerConfig.getInstance().getTestHost();
        return TextUtils.isEmpty(host) ? ServerConstants.NORMAL_DATA_SERVER_ADDRESS : host;
    }

    public static String getAccessToken() {
        return prefs(AppContextHolder.getApplicationContext()).getString("token", null);
    }

    public static String getPhoneId(Context context) {
        // An edited device number in the property store wins unless it is empty or "0". Next comes
        // ANDROID_ID, and only when both are missing is a random id made.
        String edited = PropertyStore.getInstance().getProperties("EDIT_DEVICE_NUMBER", "");
        if (!TextUtils.isEmpty(edited) && !"0".equals(edited)) {
            return edited;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = prefs(context);
        id = prefs.getString("deviceid", null);
        if (id == null) {
            // Takes 16 hex characters from a random UUID and saves them, so later calls return the
            // same id.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("deviceid", id).apply();
        }
        return id;
    }

    public static JSONObject getPheadJson(Context context) {
        JSONObject phead = new JSONObject();
        try {
            phead.put("deviceid", getPhoneId(context));
            // With no saved token the value is null, and put with a null value leaves accessToken
            // out of the object.
            phead.put("accessToken", getAccessToken());
            phead.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phead;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("net_account", Context.MODE_PRIVATE);
    }
}
