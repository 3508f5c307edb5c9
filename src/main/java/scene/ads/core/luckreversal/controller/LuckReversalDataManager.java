/*
 * Fetches lottery data and gold-card rewards over the network and reports results through EventBus
 * rather than return values, keeping a little state in the private "luck_reversal" preferences. A
 * lottery fetch stores the server's gold probability there for later getGoldProbability reads.
 * saveInstallADClickTime stores a card id that getInstallGoldReward later redeems through
 * getAdShowReward. Every getIns call builds a new manager, but all of them share the same
 * preference file, so state survives across instances.
 */
package scene.ads.core.luckreversal.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.obraren.sceneadsdk.luck_reversal.data.LuckReversalLotteryDataBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import scene.ads.core.luckreversal.event.GoldRewardEvent;
import scene.ads.core.luckreversal.event.HomeDataEvent;
import sdk.network.request.NetRequest;
import sdk.scene.core.callback.ResultCallback;

public class LuckReversalDataManager {

    private final SharedPreferences prefs;

    private LuckReversalDataManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("luck_reversal", Context.MODE_PRIVATE);
    }

    public static LuckReversalDataManager getIns(Context context) {
        return new LuckReversalDataManager(context);
    }

    public double getGoldProbability() {
        // Returns 30 until a lottery fetch has succeeded once; the stored float is widened to
        // double.
        return prefs.getFloat("gold_probability", 30);
    }

    public void getLuckReversalLotteryData(int cardType) {
        NetRequest.post("api/luck/lottery", params("cardType", cardType), LuckReversalLotteryDataBean.class,
                new ResultCallback<LuckReversalLotteryDataBean>() {
                    @Override
                    public void onSuccess(LuckReversalLotteryDataBean data) {
                        // Narrowed to float because preferences have no double type; saving before
                        // posting lets subscribers read the new value through getGoldProbability.
                        prefs.edit().putFloat("gold_probability", (float) data.goldProbability).apply();
                        EventBus.getDefault().post(new HomeDataEvent(1, data));
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
    }

    public void saveInstallADClickTime(int goldCardId) {
        prefs.edit().putInt("install_card", goldCardId).apply();
    }

    public void getInstallGoldReward() {
        // Reads 0 when no card id was ever saved, which getAdShowReward treats as no card.
        getAdShowReward(prefs.getInt("install_card", 0));
    }

    public void getAdShowReward(int goldCardId) {
        // A zero id posts code 2 without any request, the same as a failed request, so each call
        // yields exactly one GoldRewardEvent.
        if (goldCardId == 0) {
            EventBus.getDefault().post(new GoldRewardEvent(2));
            return;
        }
        NetRequest.post("api/luck/goldReward", params("goldCardId", goldCardId), JSONObject.class, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                EventBus.getDefault().post(new GoldRewardEvent(1));
            }

            @Override
            public void onFail(String message) {
                EventBus.getDefault().post(new GoldRewardEvent(2));
            }
        });
    }

    private static JSONObject params(String key, int value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            // With literal keys and int values, put has nothing to reject, so this only wraps the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
