// Stand-in for the app's own backend: the account, coin-award and config endpoints of BackendServer.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

class AccountEndpoints {

    public static class CoinDetails extends HashMap<Integer, Integer> {
    }

    static final JSONObject CONFIG = new JSONObject();
    private static int nextCoinDetailId = 1;

    static void register() {
        try {
            CONFIG.put("idiomAnimation", true).put("idiomPopNewStyle", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BackendServer.route("api/user/info", (user, body) -> userInfo(user));
        BackendServer.route("api/coin/add", (user, body) -> {
            int coin = body.optInt("coin");
            if (coin <= 0) {
                throw new BackendServer.Fail("coin must be positive");
            }
            int type = body.optInt("businessType");
            JSONObject detail = new JSONObject().put("id", award(user, coin)).put("operateCoin", coin).put("businessType", type);
            return userInfo(user).put("userCoinDetail", detail).put("doubleBusinessType", type);
        });
        BackendServer.route("api/user/delete", (user, body) -> {
            BackendServer.removeUser(user.deviceId);
            return new JSONObject();
        });
        BackendServer.route("api/config", (user, body) -> new JSONObject(CONFIG.toString()));
    }

    static int award(BackendServer.User user, int coin) {
        user.coin += coin;
        user.state(CoinDetails.class).put(nextCoinDetailId, coin);
        return nextCoinDetailId++;
    }

    static JSONObject userInfo(BackendServer.User user) throws JSONException {
        return new JSONObject().put("userId", user.userId).put("accessToken", user.token)
                .put("userCoin", new JSONObject().put("coin", user.coin));
    }
}
