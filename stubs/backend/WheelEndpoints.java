// Stand-in for the app's own backend: the lucky-wheel endpoints of BackendServer (extra-reward steps, red packets, countdown, doubling).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class WheelEndpoints {

    /** Each step: id, plays needed, reward coins. */
    static final int[][] STEPS = {{1, 5, 200}, {2, 10, 500}, {3, 20, 1000}};
    public static final int RED_PACKETS_PER_DAY = 5;
    public static int secondTime = 3;
    private static final Random RANDOM = new Random();

    public static class Wheel {
        public int lotteryCount;
        public int redPackets;
        public final Set<Integer> claimed = new HashSet<>();
    }

    static void register() {
        BackendServer.route("api/wheel/data", (user, body) -> {
            Wheel wheel = user.state(Wheel.class);
            JSONArray steps = new JSONArray();
            for (int[] step : STEPS) {
                if (!wheel.claimed.contains(step[0])) {
                    steps.put(new JSONObject().put("id", step[0]).put("lessLotteryCount", step[1]).put("reward", String.valueOf(step[2])));
                }
            }
            return new JSONObject().put("extConfigs", steps);
        });
        BackendServer.route("api/wheel/extraReward", (user, body) -> {
            Wheel wheel = user.state(Wheel.class);
            int id = body.optInt("id");
            for (int[] step : STEPS) {
                if (step[0] != id) {
                    continue;
                }
                if (wheel.claimed.contains(id)) {
                    throw new BackendServer.Fail("奖励已领取");
                }
                if (wheel.lotteryCount < step[1]) {
                    throw new BackendServer.Fail("还需抽奖" + (step[1] - wheel.lotteryCount) + "次");
                }
                wheel.claimed.add(id);
                user.coin += step[2];
                return new JSONObject().put("reward", String.valueOf(step[2]));
            }
            throw new BackendServer.Fail("no extra reward " + id);
        });
        BackendServer.route("api/wheel/redPacket", (user, body) -> {
            Wheel wheel = user.state(Wheel.class);
            if (wheel.redPackets >= RED_PACKETS_PER_DAY) {
                throw new BackendServer.Fail("今日红包已领完");
            }
            wheel.redPackets++;
            int coin = 50 + 10 * RANDOM.nextInt(46);
            user.coin += coin;
            return new JSONObject().put("awardCoin", coin);
        });
        BackendServer.route("api/wheel/countdown", (user, body) -> new JSONObject().put("secondTime", secondTime));
        BackendServer.route("api/wheel/coinDouble", (user, body) -> {
            Integer coin = user.state(AccountEndpoints.CoinDetails.class).remove(body.optInt("coinDetailId"));
            if (coin == null) {
                throw new BackendServer.Fail("no coin detail to double");
            }
            user.coin += coin;
            return AccountEndpoints.userInfo(user);
        });
    }
}
