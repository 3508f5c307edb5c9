// Stand-in for the app's own backend: the push-token endpoint of BackendServer.
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PushEndpoints {

    public static class Tokens {
        public final Map<Integer, String> byType = new HashMap<>();
    }

    static void register() {
        BackendServer.route("api/push/updatePushId", (user, body) -> {
            String token = body.optString("pushId");
            int type = body.optInt("pushType");
            if (token.isEmpty() || type <= 0) {
                throw new BackendServer.Fail("pushId and pushType required");
            }
            user.state(Tokens.class).byType.put(type, token);
            return new JSONObject().put("pushType", type).put("pushId", token);
        });
    }
}
