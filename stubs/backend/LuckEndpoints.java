// Stand-in for the app's own backend: the lucky-card endpoints of BackendServer (card draw, gold-card claims).
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LuckEndpoints {

    static final int GOLD = 1, GOLD_SHOW_AD = 2, COPPER = 4;
    private static final int[][] COIN_RANGES = {{}, {100, 300}, {100, 300}, {30, 80}, {10, 30}};
    private static final Random RANDOM = new Random();

    public static class Luck {
        public double goldProbability = 30;
        public int openScreen = 1;
        public final Map<Integer, int[]> goldCards = new HashMap<>();
        int nextCard = 1;
    }

    static void register() {
        BackendServer.route("api/luck/lottery", (user, body) -> {
            int type = body.optInt("cardType");
            if (type < GOLD || type > COPPER) {
                throw new BackendServer.Fail("unknown card type " + type);
            }
            Luck luck = user.state(Luck.class);
            int coin = COIN_RANGES[type][0] + RANDOM.nextInt(COIN_RANGES[type][1] - COIN_RANGES[type][0] + 1);
            JSONObject reply = new JSONObject().put("coin", coin).put("openScreen", luck.openScreen)
                    .put("goldProbability", luck.goldProbability);
            if (type == GOLD || type == GOLD_SHOW_AD) {
                luck.goldCards.put(luck.nextCard, new int[]{type, coin});
                return reply.put("goldCardId", luck.nextCard++);
            }
            int detailId = AccountEndpoints.award(user, coin);
            return reply.put("multiple", 2).put("coinDetailId", detailId).put("businessType", type).put("coinDetailType", type);
        });
        BackendServer.route("api/luck/goldReward", (user, body) -> {
            int[] card = user.state(Luck.class).goldCards.remove(body.optInt("goldCardId"));
            if (card == null) {
                throw new BackendServer.Fail("no unclaimed gold card");
            }
            user.coin += card[1];
            return AccountEndpoints.userInfo(user).put("awardCoin", card[1]);
        });
    }
}
