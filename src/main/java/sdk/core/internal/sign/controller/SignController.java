/*
 * Posts a sign-in info request with no parameters and hands the callback straight to NetRequest,
 * which does all parsing and failure reporting. The context argument of getsIns is ignored.
 */
package sdk.core.internal.sign.controller;

import android.content.Context;

import com.obraren.sceneadsdk.sign_fuli.data.SignInfoBean;

import sdk.network.request.NetRequest;
import sdk.scene.core.callback.ResultCallback;

public class SignController {

    private static final SignController INSTANCE = new SignController();

    public static SignController getsIns(Context context) {
        return INSTANCE;
    }

    public void getSignInfo(ResultCallback<SignInfoBean> callback) {
        NetRequest.post("api/sign/info", null, SignInfoBean.class, callback);
    }
}
