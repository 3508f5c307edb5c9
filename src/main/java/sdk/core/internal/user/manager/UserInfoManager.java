/*
 * Fetches user info and adds coins through one shared request path. Every successful response on
 * that path also stores the access token and user id in the AppSettings preferences before the
 * caller hears of it. The no-argument fetch broadcasts its result as a UserInfoEvent instead of
 * using a callback, and a null callback is allowed throughout.
 */
package sdk.core.internal.user.manager;

import android.content.Context;

import com.obraren.sceneadsdk.coin.data.UserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.internal.user.event.UserInfoEvent;
import sdk.lib.business.net.AppSettings;
import sdk.network.request.NetRequest;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.callback.ResultCallback;

public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getIns(Context context) {
        return INSTANCE;
    }

    public void getUserInfoFromNet() {
        getUserInfoFromNet(new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.WHAT_LOADED, data));
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    public void getUserInfoFromNet(ResultCallback<UserInfoBean> callback) {
        request("api/user/info", new JSONObject(), callback);
    }

    public void addCoin(int coin, int businessType, ResultCallback<UserInfoBean> callback) {
        JSONObject params = new JSONObject();
        try {
            // With literal keys and int values put has nothing to reject, so the request always
            // carries both fields.
            params.put("coin", coin).put("businessType", businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("api/coin/add", params, callback);
    }

    private void request(String path, JSONObject params, ResultCallback<UserInfoBean> callback) {
        NetRequest.post(path, params, UserInfoBean.class, new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                // Saved before the callback runs, so anything the callback does can already read
                // the new token and user id from those preferences.
                AppSettings.prefs(AppContextHolder.getApplicationContext()).edit()
                        .putString("token", data.accessToken).putLong("userId", data.userId).apply();
                if (callback != null) {
                    callback.onSuccess(data);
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
}
