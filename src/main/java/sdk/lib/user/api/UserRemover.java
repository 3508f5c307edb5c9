/*
 * Posts the user-delete request and, only on a successful reply, removes the saved token and
 * userId before passing the reply on. After that, AccountServiceImp reports no user and phead
 * carries no token.
 */
package sdk.lib.user.api;

import com.android.volley.Response;

import org.json.JSONObject;

import sdk.lib.business.net.AppSettings;
import sdk.network.request.NetRequest;
import sdk.scene.core.app.AppContextHolder;

public class UserRemover {

    private static final UserRemover INSTANCE = new UserRemover();

    public static UserRemover getInstance() {
        return INSTANCE;
    }

    public void delUser(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        NetRequest.post("api/user/delete", null, response -> {
            AppSettings.prefs(AppContextHolder.getApplicationContext()).edit().remove("token").remove("userId").apply();
            listener.onResponse(response);
        }, errorListener);
    }
}
