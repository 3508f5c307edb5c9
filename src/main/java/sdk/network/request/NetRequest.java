/*
 * Sends every backend call as a JSON POST on one shared Volley queue, created lazily with no
 * cache. Each body gets the phead block from AppSettings, and the URL is the configured host
 * followed directly by the path. The typed overload converts the JSON reply with fastjson, and
 * message() reduces any Volley error to one string for onFail.
 */
package sdk.network.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import sdk.lib.business.net.AppSettings;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.callback.ResultCallback;

public class NetRequest {

    private static RequestQueue sQueue;

    public static void post(String path, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Context context = AppContextHolder.getApplicationContext();
        // When params is given, phead is put into that same object, so the caller's object still
        // carries it afterwards.
        JSONObject body = params != null ? params : new JSONObject();
        try {
            body.put("phead", AppSettings.getPheadJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppSettings.getHost(true) + path, body, listener, errorListener);
        request.setShouldCache(false);
        // Sets a 10-second timeout, no retries and a backoff multiplier of 1, so each request is
        // sent at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        queue().add(request);
    }

    public static <T> void post(String path, JSONObject params, Class<T> type, ResultCallback<T> callback) {
        post(path, params, response -> {
            if (callback == null) {
                return;
            }
            T data;
            try {
                // A JSONObject target is passed through as is; any other type is parsed by
                // fastjson from the reply text. A parse failure reaches onFail with the exception
                // message, or "null" when it has none.
                data = type.isInstance(response) ? type.cast(response) : JSON.parseObject(response.toString(), type);
            } catch (RuntimeException e) {
                callback.onFail(String.valueOf(e.getMessage()));
                return;
            }
            callback.onSuccess(data);
        }, error -> {
            if (callback != null) {
                callback.onFail(message(error));
            }
        });
    }

    /**
     * Prefers a non-empty "msg" field in the error body, then "HTTP <status>", then the error's
     * message or toString. For example, a 500 body of {"msg":"busy"} gives "busy", and a non-JSON
     * 502 body gives "HTTP 502".
     */
    public static String message(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            try {
                String msg = new JSONObject(new String(response.data, StandardCharsets.UTF_8)).optString("msg");
                if (!msg.isEmpty()) {
                    return msg;
                }
            } catch (JSONException | RuntimeException ignored) {
            }
            return "HTTP " + response.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    /**
     * Synchronized so that concurrent first calls build and start only one queue.
     */
    private static synchronized RequestQueue queue() {
        if (sQueue == null) {
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }
}
