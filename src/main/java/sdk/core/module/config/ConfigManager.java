/*
 * Returns the app configuration from a JSON string cached in the "net_config" preferences, and
 * asks the server only when nothing is cached. Once stored, the configuration is never fetched
 * again here. The raw response is stored as text and parsed with fastjson into a ConfigBean on
 * every read.
 */
package sdk.core.module.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.config.data.ConfigBean;

import org.json.JSONObject;

import sdk.network.request.NetRequest;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.callback.ResultCallback;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConfigIfNone(ResultCallback<ConfigBean> callback) {
        ConfigBean local = getLocalConfigBean();
        if (local != null) {
            if (callback != null) {
                callback.onSuccess(local);
            }
            return;
        }
        NetRequest.post("api/config", null, JSONObject.class, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                prefs().edit().putString("config", data.toString()).apply();
                if (callback != null) {
                    // Re-reading from preferences, instead of parsing data directly, gives the
                    // callback exactly what later getLocalConfigBean calls will return.
                    callback.onSuccess(getLocalConfigBean());
                }
            }

            @Override
            public void onFail(String message) {
                if (callback != null) {
                    callback.onFail(message);
                }
            }
        });
    }

    public ConfigBean getLocalConfigBean() {
        String json = prefs().getString("config", null);
        return json == null ? null : JSON.parseObject(json, ConfigBean.class);
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getApplicationContext().getSharedPreferences("net_config", Context.MODE_PRIVATE);
    }
}
