// Stand-in for the app's own backend: the idiom quiz endpoints of BackendServer, questions from idioms.txt beside this file.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

public class IdiomEndpoints {

    static final int DAY_TIMES = 100;
    static final int AWARD = 20;
    static final int MULTIPLE = 2;
    static final int SHOW_TIME = 1000;
    static final int AD_INTERVAL = 3;
    static final int RIGHT_AD_INTERVAL = 2;
    public static int rightAdInterval = RIGHT_AD_INTERVAL;
    static final int[][] TIERS = {{3, 50}, {10, 200}, {30, 500}};
    private static List<String> subjects;

    public static class State {
        LocalDate day = LocalDate.now();
        int index;
        int answered;
        int right;
        int continuousRight;
        int lastAward;
        boolean doubled = true;
        boolean[] received = new boolean[TIERS.length];

        State today() {
            if (!day.equals(LocalDate.now())) {
                day = LocalDate.now();
                answered = 0;
            }
            return this;
        }
    }

    static void register() {
        BackendServer.route("api/idiom/home", (user, body) -> home(user.state(State.class).today()));
        BackendServer.route("api/idiom/answer", (user, body) -> {
            State s = user.state(State.class).today();
            if (body.optInt("id", -1) != s.index) {
                throw new BackendServer.Fail("题目已更新");
            }
            if (s.answered >= DAY_TIMES) {
                throw new BackendServer.Fail("今日答题次数已用完");
            }
            String[] q = subject(s.index);
            int blank = Integer.parseInt(q[1]);
            boolean right = q[0].substring(blank, blank + 1).equals(body.optString("answer"));
            s.answered++;
            s.index++;
            s.continuousRight = right ? s.continuousRight + 1 : 0;
            s.lastAward = right ? AWARD : 0;
            s.doubled = !right;
            if (right) {
                s.right++;
                user.coin += AWARD;
            }
            return home(s).put("answerStatus", right).put("awardCoin", s.lastAward)
                    .put("multiple", MULTIPLE).put("showTime", SHOW_TIME);
        });
        BackendServer.route("api/idiom/double", (user, body) -> {
            State s = user.state(State.class);
            if (s.doubled) {
                throw new BackendServer.Fail("没有可翻倍的奖励");
            }
            s.doubled = true;
            user.coin += s.lastAward * (MULTIPLE - 1);
            return new JSONObject().put("awardCoin", s.lastAward * MULTIPLE).put("coin", user.coin);
        });
        BackendServer.route("api/idiom/extra/list", (user, body) -> extra(user.state(State.class)));
        BackendServer.route("api/idiom/extra/receive", (user, body) -> {
            State s = user.state(State.class);
            int id = body.optInt("id", -1);
            if (id < 0 || id >= TIERS.length || s.received[id] || s.right < TIERS[id][0]) {
                throw new BackendServer.Fail("该奖励不可领取");
            }
            s.received[id] = true;
            user.coin += TIERS[id][1];
            return extra(s);
        });
    }

    private static synchronized String[] subject(int index) {
        if (subjects == null) {
            try {
                subjects = Files.readAllLines(Paths.get("stubs/backend/idioms.txt"), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return subjects.get(index % subjects.size()).split(" ");
    }

    private static int nextTier(State s) {
        for (int i = 0; i < TIERS.length; i++) {
            if (s.right < TIERS[i][0]) {
                return i;
            }
        }
        return -1;
    }

    private static boolean unreceived(State s) {
        for (int i = 0; i < TIERS.length; i++) {
            if (s.right >= TIERS[i][0] && !s.received[i]) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject home(State s) throws JSONException {
        String[] q = subject(s.index);
        int blank = Integer.parseInt(q[1]);
        JSONArray options = new JSONArray();
        for (char c : q[2].toCharArray()) {
            options.put(String.valueOf(c));
        }
        JSONObject subject = new JSONObject().put("id", s.index).put("options", options)
                .put("idiom", q[0].substring(0, blank) + "_" + q[0].substring(blank + 1));
        int tier = nextTier(s);
        int surplus = tier < 0 ? 0 : TIERS[tier][0] - s.right;
        return new JSONObject().put("idiomSubject", subject)
                .put("userAnswerInfo", new JSONObject().put("daySurplusAnswerTimes", DAY_TIMES - s.answered).put("answerRightTimes", s.right))
                .put("nextExtRewardSurplusAnswerTimes", surplus).put("haveUnreceivedExtReward", unreceived(s))
                .put("excitation", tier < 0 ? null : new JSONObject().put("coin", TIERS[tier][1]).put("surplusTimes", surplus))
                .put("showAdInterval", AD_INTERVAL).put("adShowIntervalWhenAnswerRightTimes", rightAdInterval)
                .put("continuousCount", s.answered).put("continuousRightCount", s.continuousRight);
    }

    private static JSONObject extra(State s) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < TIERS.length; i++) {
            int status = s.received[i] ? 2 : s.right >= TIERS[i][0] ? 1 : 0;
            list.put(new JSONObject().put("id", i).put("needTimes", TIERS[i][0]).put("coin", TIERS[i][1]).put("status", status));
        }
        return new JSONObject().put("list", list).put("answerRightTimes", s.right).put("haveUnreceivedExtReward", unreceived(s));
    }
}
