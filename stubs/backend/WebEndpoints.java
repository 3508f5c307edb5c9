// Stand-in for the app's own backend: the H5 home tab's address, and its pages for the user in the phead header (home and withdraw show the account, sign signs in for today).
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class WebEndpoints {

    static void register() {
        BackendServer.route("api/web/home", (user, body) -> new JSONObject()
                .put("tabName", "首页").put("htmlUrl", BackendServer.url() + "h5/home.html"));
    }

    static void page(HttpExchange exchange) throws IOException {
        String deviceId = "";
        try {
            deviceId = new JSONObject(exchange.getRequestHeaders().getFirst("phead")).optString("deviceid");
        } catch (Exception ignored) {
        }
        BackendServer.User user = deviceId.isEmpty() ? null : BackendServer.findUser(deviceId);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String html;
        if (path.equals("/h5/home.html") || path.equals("/h5/withdraw")) {
            html = "<html><head><title>首页</title></head><body><p>"
                    + (user == null ? "未登录" : "ID " + user.userId + " 金币 " + user.coin) + "</p></body></html>";
        } else if (path.equals("/h5/sign") && user != null) {
            synchronized (BackendServer.class) {
                user.state(NewsEndpoints.Sign.class).signedAt = System.currentTimeMillis();
            }
            html = "<html><head><title>签到</title></head><body><p>签到成功</p></body></html>";
        } else {
            status = 404;
            html = "<html><body>404</body></html>";
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
