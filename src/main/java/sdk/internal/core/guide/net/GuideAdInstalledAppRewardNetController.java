/*
 * Posts an empty body to the guide-app reward endpoint. NetRequest adds the phead block, and the
 * listeners receive the raw JSON reply or the Volley error.
 */
package sdk.internal.core.guide.net;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

import sdk.network.request.NetRequest;

public class GuideAdInstalledAppRewardNetController {

    public GuideAdInstalledAppRewardNetController(Context context) {
    }

    public void requestCommonCoinGuideApp(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        NetRequest.post("api/guide/app/reward", null, listener, errorListener);
    }
}
