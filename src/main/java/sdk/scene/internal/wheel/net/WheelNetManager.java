/*
 * Sends wheel requests as POSTs through NetRequest and delivers each result two ways: a WheelEvent
 * on the default EventBus when the code is nonzero, and the caller's optional ResultCallback.
 * Every public method goes through the private request helper, which logs failures under the
 * request path. Only requestWheelData turns a failure into an event, by passing its own callback
 * with code 0. The manager keeps no fields, and getIns ignores its Context and always returns the
 * one instance.
 */
package sdk.scene.internal.wheel.net;

import android.content.Context;

import com.obraren.sceneadsdk.wheel.data.WheelDataBean;
import com.obraren.sceneadsdk.wheel.data.WheelGetRedPacketReward;
import com.obraren.sceneadsdk.wheel.data.WheelGetReward;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.network.request.NetRequest;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.core.log.Logger;
import sdk.scene.internal.wheel.event.WheelEvent;

public class WheelNetManager {

    private static final WheelNetManager INSTANCE = new WheelNetManager();

    public static WheelNetManager getIns(Context context) {
        return INSTANCE;
    }

    public void requestWheelData() {
        // Code 0 stops request from posting; this wrapper callback posts WHAT_DATA itself, so a
        // failure can also be posted, as WHAT_DATA_FAIL with the message as payload.
        request("api/wheel/data", new JSONObject(), WheelDataBean.class, new ResultCallback<WheelDataBean>() {
            @Override
            public void onSuccess(WheelDataBean data) {
                EventBus.getDefault().post(new WheelEvent(WheelEvent.WHAT_DATA, data));
            }

            @Override
            public void onFail(String message) {
                EventBus.getDefault().post(new WheelEvent(WheelEvent.WHAT_DATA_FAIL, message));
            }
        }, 0);
    }

    public void requestWheelGetReward(int id) {
        // With a null callback, the result reaches only EventBus subscribers, as WHAT_GET_REWARD.
        requestWheelGetReward(id, null);
    }

    public void requestWheelGetReward(int id, ResultCallback<WheelGetReward> callback) {
        request("api/wheel/extraReward", params("id", id), WheelGetReward.class, callback, WheelEvent.WHAT_GET_REWARD);
    }

    public void requestWheelRedPacketReward(ResultCallback<WheelGetRedPacketReward> callback) {
        request("api/wheel/redPacket", new JSONObject(), WheelGetRedPacketReward.class, callback, 0);
    }

    public void requestCountdownTimeConfig(ResultCallback<JSONObject> callback) {
        request("api/wheel/countdown", new JSONObject(), JSONObject.class, callback, 0);
    }

    public void requestWheelCoinDouble(int coinDetailId, int businessType, int coinDetailType) {
        JSONObject params = params("coinDetailId", coinDetailId);
        // If this put fails, the stack trace is printed and the request still goes out with the
        // keys already present.
        try {
            params.put("businessType", businessType).put("coinDetailType", coinDetailType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null callback with WHAT_COIN_DOUBLE means a success reaches only EventBus subscribers,
        // and a failure is only logged.
        request("api/wheel/coinDouble", params, JSONObject.class, null, WheelEvent.WHAT_COIN_DOUBLE);
    }

    private static JSONObject params(String key, int value) {
        JSONObject params = new JSONObject();
        // On a JSONException the stack trace is printed and the object is returned without the
        // key.
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static <T> void request(String path, JSONObject params, Class<T> type, ResultCallback<T> callback, int what) {
        NetRequest.post(path, params, type, new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // Zero means no event; any other code is posted before the caller's callback runs,
                // so subscribers see the result first.
                if (what != 0) {
                    EventBus.getDefault().post(new WheelEvent(what, data));
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String message) {
                // Failures never post an event here; the log line names the request path so the
                // failing endpoint is visible.
                Logger.loge("WheelNetManager", path + ": " + message);
                if (callback != null) {
                    callback.onFail(message);
                }
            }
        });
    }
}
