package sdk.internal.core.guide.net;

import android.content.Context;

import org.json.JSONObject;

import sdk.network.request.NetRequest;

public class GuideAdInstalledAppRewardNetController {

    public GuideAdInstalledAppRewardNetController(Context context) {
    }

    public void requestCommonCoinGuideApp(NetRequest.ResponseListener<JSONObject> listener, NetRequest.ErrorListener errorListener) {
        NetRequest.post("api/guide/app/reward", null, listener, errorListener);
    }
}
