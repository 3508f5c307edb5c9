// Stand-in for the app's own backend server: in-memory HTTP on 127.0.0.1 (JDK httpserver), one router, per-user state.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    public interface Endpoint {
        JSONObject handle(User user, JSONObject body) throws Exception;
    }

    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public static class User {
        public final String deviceId;
        public final long userId;
        public final String token = UUID.randomUUID().toString();
        public int coin;
        private final Map<Class<?>, Object> states = new HashMap<>();

        User(String deviceId, long userId) {
            this.deviceId = deviceId;
            this.userId = userId;
        }

        public <T> T state(Class<T> type) {
            return type.cast(states.computeIfAbsent(type, t -> {
                try {
                    return t.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final Map<String, User> USERS = new HashMap<>();
    private static HttpServer server;
    private static long nextUserId = 10001;

    static {
        AccountEndpoints.register();
        CrashEndpoints.register();
        PushEndpoints.register();
        WheelEndpoints.register();
        LuckEndpoints.register();
        GameEndpoints.register();
        IdiomEndpoints.register();
        WebEndpoints.register();
        NewsEndpoints.register();
    }

    public static synchronized void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", BackendServer::serve);
            server.createContext("/h5/", WebEndpoints::page);
            server.createContext("/news/", NewsEndpoints::page);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static String url() {
        return "http://127.0.0.1:" + start() + "/";
    }

    public static void stop() {
        HttpServer stopping;
        synchronized (BackendServer.class) {
            stopping = server;
            server = null;
        }
        // Outside the lock: stop waits for the dispatcher thread, which may be waiting for it in serve().
        if (stopping != null) {
            stopping.stop(0);
        }
        synchronized (BackendServer.class) {
            USERS.clear();
        }
    }

    public static synchronized User user(String deviceId) {
        return USERS.computeIfAbsent(deviceId, id -> new User(id, nextUserId++));
    }

    public static synchronized User findUser(String deviceId) {
        return USERS.get(deviceId);
    }

    public static synchronized void removeUser(String deviceId) {
        USERS.remove(deviceId);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject phead = body.optJSONObject("phead");
            String deviceId = phead == null ? "" : phead.optString("deviceid");
            synchronized (BackendServer.class) {
                Endpoint endpoint = ROUTES.get(path);
                if (endpoint == null) {
                    status = 404;
                    throw new Fail("no endpoint " + path);
                }
                if (deviceId.isEmpty()) {
                    throw new Fail("no deviceid in phead");
                }
                reply = endpoint.handle(user(deviceId), body).toString();
            }
        } catch (Fail e) {
            status = status == 200 ? 400 : status;
            reply = "{\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (Exception e) {
            status = 500;
            reply = "{\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
