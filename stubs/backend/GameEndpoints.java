// Stand-in for the app's own backend: the mini-game red packets and the installed-app guide reward of BackendServer.
package backend;

import org.json.JSONObject;

import java.time.LocalDate;

class GameEndpoints {

    static final String DEFAULT_GAME = "g_2048";
    static final int PACKET_COIN = 20;
    static final int GUIDE_COIN = 50;
    static final int GUIDE_LIMIT = 5;

    static class State {
        LocalDate day;
        int packets;
        int awarded;
        int lastOpened;
        int guided;
    }

    static void register() {
        BackendServer.route("api/game/index", (user, body) -> reply(state(user), 0));
        BackendServer.route("api/game/redpacket/add", (user, body) -> {
            State s = state(user);
            s.packets++;
            return reply(s, 0);
        });
        BackendServer.route("api/game/redpacket/open", (user, body) -> {
            State s = state(user);
            if (s.packets == 0) {
                throw new BackendServer.Fail("no red packet to open");
            }
            s.lastOpened = s.packets * PACKET_COIN;
            s.packets = 0;
            return reply(award(user, s, s.lastOpened), s.lastOpened);
        });
        BackendServer.route("api/game/redpacket/extra", (user, body) -> {
            State s = state(user);
            int coin = s.lastOpened;
            if (coin == 0) {
                throw new BackendServer.Fail("no extra reward");
            }
            s.lastOpened = 0;
            return reply(award(user, s, coin), coin);
        });
        BackendServer.route("api/guide/app/reward", (user, body) -> {
            State s = state(user);
            if (s.guided >= GUIDE_LIMIT) {
                throw new BackendServer.Fail("guide reward limit reached today");
            }
            s.guided++;
            user.coin += GUIDE_COIN;
            return new JSONObject().put("reward", GUIDE_COIN).put("coin", user.coin);
        });
    }

    private static State state(BackendServer.User user) {
        State s = user.state(State.class);
        if (!LocalDate.now().equals(s.day)) {
            s.day = LocalDate.now();
            s.awarded = 0;
            s.guided = 0;
            s.lastOpened = 0;
        }
        return s;
    }

    private static State award(BackendServer.User user, State s, int coin) {
        user.coin += coin;
        s.awarded += coin;
        return s;
    }

    private static JSONObject reply(State s, int coin) throws Exception {
        return new JSONObject().put("defaultGame", DEFAULT_GAME).put("redPacketSwitch", true)
                .put("enableRedPacketCount", s.packets).put("awardedRedPacketCoin", s.awarded).put("redPacketCoin", coin);
    }
}
