// Stand-in for the app's own backend: news channels and pages cut from news.txt (with ad and guide-coin rows), guide-coin claims, sign-in info, and the article pages (GET news/article/N, news/ad/N).
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsEndpoints {

    static final int PAGE_SIZE = 10, AD_EVERY = 5, GUIDE_TOTAL = 3, GUIDE_COIN = 50, GUIDE_TYPE = 51;
    public static final long RECEIVE_INTERVAL = 10 * 60 * 1000;
    public static int fakeLoadingRate;
    static final Map<String, String> CHANNELS = new LinkedHashMap<>();
    static final Map<String, List<Integer>> CHANNEL_ITEMS = new LinkedHashMap<>();
    static final List<String[]> ARTICLES = new ArrayList<>();

    public static class Guide {
        public int count;
    }

    public static class Sign {
        public long signedAt;
    }

    static void register() {
        try {
            String channel = null;
            for (String line : Files.readAllLines(Paths.get("stubs/backend/news.txt"), StandardCharsets.UTF_8)) {
                if (line.startsWith("= ")) {
                    String[] parts = line.substring(2).split(" ");
                    channel = parts[0];
                    CHANNELS.put(channel, parts[1]);
                    CHANNEL_ITEMS.put(channel, new ArrayList<>());
                } else if (!line.isEmpty()) {
                    CHANNEL_ITEMS.get(channel).add(ARTICLES.size());
                    ARTICLES.add((channel + "|" + line).split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BackendServer.route("api/news/home", (user, body) -> {
            JSONArray navigation = new JSONArray();
            for (Map.Entry<String, String> channel : CHANNELS.entrySet()) {
                navigation.put(new JSONObject().put("navigationId", channel.getKey()).put("name", channel.getValue()));
            }
            return new JSONObject().put("navigationList", navigation).put("fakeLoadingRate", fakeLoadingRate);
        });
        BackendServer.route("api/news/list", (user, body) -> {
            List<Integer> items = CHANNEL_ITEMS.get(body.optString("navigationId"));
            if (items == null) {
                throw new BackendServer.Fail("no channel " + body.optString("navigationId"));
            }
            Guide guide = user.state(Guide.class);
            int from = (Math.max(1, body.optInt("pageIndex")) - 1) * PAGE_SIZE;
            int shown = body.optInt("adPos");
            JSONArray data = new JSONArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, items.size()); i++) {
                if (i == from + 2 && guide.count < GUIDE_TOTAL) {
                    data.put(new JSONObject().put("type", 3).put("title", "阅读福利：点我领" + GUIDE_COIN + "金币"));
                }
                String[] article = ARTICLES.get(items.get(i));
                data.put(new JSONObject().put("type", 0).put("title", article[1]).put("source", article[2])
                        .put("newsType", "video".equals(article[0]) ? "视频" : "图文")
                        .put("url", BackendServer.url() + "news/article/" + items.get(i)));
                if (++shown % AD_EVERY == 0) {
                    data.put(new JSONObject().put("type", 1).put("newsAdInfo", new JSONObject()
                            .put("title", "推广 " + shown / AD_EVERY).put("url", BackendServer.url() + "news/ad/" + shown / AD_EVERY)));
                }
            }
            return new JSONObject().put("data", data).put("hadGetFakeCount", guide.count).put("totalFakeCount", GUIDE_TOTAL);
        });
        BackendServer.route("api/news/guideCoin", (user, body) -> {
            Guide guide = user.state(Guide.class);
            if (guide.count >= GUIDE_TOTAL) {
                throw new BackendServer.Fail("今日福利已领完");
            }
            guide.count++;
            JSONObject detail = new JSONObject().put("id", AccountEndpoints.award(user, GUIDE_COIN))
                    .put("operateCoin", GUIDE_COIN).put("businessType", GUIDE_TYPE);
            return AccountEndpoints.userInfo(user).put("userCoinDetail", detail).put("doubleBusinessType", GUIDE_TYPE);
        });
        BackendServer.route("api/sign/info", (user, body) -> {
            long signedAt = user.state(Sign.class).signedAt;
            Calendar today = Calendar.getInstance();
            Calendar signed = Calendar.getInstance();
            signed.setTimeInMillis(signedAt);
            boolean signedToday = signed.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && signed.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            long left = signedAt + RECEIVE_INTERVAL - System.currentTimeMillis();
            return new JSONObject().put("alreadySignIn", signedToday).put("receiveCoinTimeMillis", signedToday ? Math.max(0, left) : 0);
        });
    }

    static void page(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = 404;
        String html = "<html><body>404</body></html>";
        try {
            int id = Integer.parseInt(path[3]);
            if ("article".equals(path[2]) && id < ARTICLES.size()) {
                String[] article = ARTICLES.get(id);
                html = "<html><head><meta charset=\"utf-8\"><title>" + article[1] + "</title></head><body><h2>" + article[1]
                        + "</h2><p>" + article[2] + "</p><p>" + article[1] + "。（正文）</p><a href=\"/news/article/"
                        + (id + 1) % ARTICLES.size() + "\">下一篇</a></body></html>";
                status = 200;
            } else if ("ad".equals(path[2])) {
                html = "<html><head><meta charset=\"utf-8\"><title>推广 " + id + "</title></head><body><h2>推广 " + id + "</h2></body></html>";
                status = 200;
            }
        } catch (RuntimeException ignored) {
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
