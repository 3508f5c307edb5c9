/*
 * Reports the push token to the server. updatePushID posts pushType, pushId and extra as JSON to
 * UPDATE_PUSH_ID through NetRequest and reports the outcome to the given Volley listeners.
 */
package lib.app.module.pushsdk.service;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.network.request.NetRequest;

public class PushService {

    public static final String UPDATE_PUSH_ID = "api/push/updatePushId";

    private static PushService instance;

    /**
     * The context is not kept. The instance is created lazily under the class lock and cleared by
     * destory.
     */
    public static synchronized PushService getInstance(Context context) {
        if (instance == null) {
            instance = new PushService();
        }
        return instance;
    }

    public static synchronized void destory() {
        instance = null;
    }

    public void updatePushID(int returnType, String token, String extra, Response.Listener<JSONObject> success,
                             Response.ErrorListener failure) throws JSONException {
        // JSONObject.put with a null value removes the key, so a null token or extra is simply
        // left out of the body.
        JSONObject params = new JSONObject().put("pushType", returnType).put("pushId", token).put("extra", extra);
        NetRequest.post(UPDATE_PUSH_ID, params, success, failure);
    }
}
