// Stand-in for the hytechad ad source's server: answers an ad request with a native-ad response made from it and records every monitor or page hit sent to it (JDK httpserver on 127.0.0.1).
package adnet;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HyAdServer {
    public static final List<String> HITS = Collections.synchronizedList(new ArrayList<>());
    private static final String[] STAGES = {"download_begin_monitor", "download_end_monitor", "installation_begin_monitor", "installation_end_monitor"};
    private static HttpServer server;
    private static int served;

    private HyAdServer() {
    }

    public static synchronized String url() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", exchange -> {
                HITS.add(exchange.getRequestURI().toString());
                byte[] page = ("<html><body>" + exchange.getRequestURI().getPath() + "</body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(page);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** One ad for the slot: type 1/3/5 text-icon, 2/6/7 image, 4 video; an app ad downloads and carries a deep link. */
    public static synchronized String answer(String slot, int type, boolean app) {
        String id = slot + "-" + (++served);
        String base = url();
        try {
            JSONObject snippet = new JSONObject()
                    .put("title", "Hy ad " + id)
                    .put("text", (app ? "App ad " : "Web ad ") + "served for slot " + slot)
                    .put("img", "drawable://" + android.R.drawable.star_big_on)
                    .put("url", "drawable://" + android.R.drawable.ic_menu_gallery)
                    .put("c_url", base + (app ? "apk/" + id + ".apk" : "land/" + id))
                    .put("dp_url", app ? "hyapp://open/" + id : "")
                    .put("dp_clk", base + "m/dp?ad=" + id)
                    .put("imp", new JSONArray().put(base + "m/imp?ad=" + id))
                    .put("clk", new JSONArray().put(base + "m/clk?ad=" + id + "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__&w=__WIDTH__&h=__HEIGHT__"));
            for (String stage : STAGES) {
                snippet.put(stage, new JSONArray().put(base + "m/" + stage + "?ad=" + id));
            }
            JSONObject material = new JSONObject().put("type", type)
                    .put("interaction_type", type == 4 ? 0 : app ? 2 : 1)
                    .put("ext", new JSONObject().put("appname", app ? "App" + id : ""));
            if (type == 4) {
                material.put("video_snippet", new JSONObject().put("url", base + "video/" + id + ".mp4"));
            } else {
                material.put(type == 2 || type == 6 || type == 7 ? "image_snippet" : "text_icon_snippet", snippet);
            }
            return new JSONObject().put("ads", new JSONObject().put("native_material", material)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
