/*
 * Makes the idiom quiz network calls and caches the ad pacing and streak counters from the home
 * data. Every call goes through request(), which posts to a path with NetRequest. It copies the
 * four counters whenever the parsed response is a HomeDataBean, then forwards success or failure
 * to the caller if a callback was given. receiveExtraReward also posts an AnswerEvent on the
 * default EventBus. Until a getHomeData call succeeds, the counter getters return zero.
 */
package scene.ad.sdk.idiom.controller;

import android.content.Context;

import com.obraren.sceneadsdk.idiom_answer.data.AnswerResultData;
import com.obraren.sceneadsdk.idiom_answer.data.ExtraRewardData;
import com.obraren.sceneadsdk.idiom_answer.data.HomeDataBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.module.idiom.event.AnswerEvent;
import sdk.network.request.NetRequest;
import sdk.scene.core.callback.ResultCallback;

public class IdiomAnswerController {

    private static final IdiomAnswerController INSTANCE = new IdiomAnswerController();

    /**
     * These four are written only from a HomeDataBean success in request() and are read through
     * the getters.
     */
    private int showAdInterval;
    private int adShowIntervalWhenAnswerRightTimes;
    private int continuousCount;
    private int continuousRightCount;

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static IdiomAnswerController getIns(Context context) {
        return INSTANCE;
    }

    public void getHomeData(ResultCallback<HomeDataBean> callback) {
        request("api/idiom/home", null, HomeDataBean.class, callback);
    }

    public void answer(int subjectId, String option, ResultCallback<AnswerResultData> callback) {
        // The body carries the subject as id and the chosen option as answer.
        request("api/idiom/answer", params("id", subjectId, "answer", option), AnswerResultData.class, callback);
    }

    public void requestDoubleReward(ResultCallback<JSONObject> callback) {
        request("api/idiom/double", null, JSONObject.class, callback);
    }

    public void getExtraRewardList(ResultCallback<ExtraRewardData> callback) {
        request("api/idiom/extra/list", null, ExtraRewardData.class, callback);
    }

    public void receiveExtraReward(int id, ResultCallback<ExtraRewardData> callback) {
        request("api/idiom/extra/receive", params("id", id), ExtraRewardData.class, new ResultCallback<ExtraRewardData>() {
            @Override
            public void onSuccess(ExtraRewardData data) {
                // The caller is told first, and the AnswerEvent with WHAT_EXTRA_REWARD and the
                // same data is posted afterwards. Unlike request(), this wrapper calls the
                // callback without a null check, so the callback must not be null.
                callback.onSuccess(data);
                EventBus.getDefault().post(new AnswerEvent(AnswerEvent.WHAT_EXTRA_REWARD, data));
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }
        });
    }

    public int getShowAdInterval() {
        return showAdInterval;
    }

    public int getAdShowIntervalWhenAnswerRightTimes() {
        return adShowIntervalWhenAnswerRightTimes;
    }

    public int getContinuousCount() {
        return continuousCount;
    }

    public int getContinuousRightCount() {
        return continuousRightCount;
    }

    /**
     * Builds a JSON body from alternating key and value arguments: params("id", 3, "answer", "a")
     * gives {"id":3,"answer":"a"}. Keys must be Strings. An odd argument count throws
     * ArrayIndexOutOfBoundsException, and a JSONException from put is rethrown as
     * IllegalArgumentException.
     */
    private static JSONObject params(Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                params.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return params;
    }

    private <T> void request(String path, JSONObject params, Class<T> type, ResultCallback<T> callback) {
        NetRequest.post(path, params, type, new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // Only getHomeData asks for HomeDataBean, so only its responses refresh the
                // counters; other calls leave them unchanged.
                if (data instanceof HomeDataBean) {
                    HomeDataBean home = (HomeDataBean) data;
                    showAdInterval = home.showAdInterval;
                    adShowIntervalWhenAnswerRightTimes = home.adShowIntervalWhenAnswerRightTimes;
                    continuousCount = home.continuousCount;
                    continuousRightCount = home.continuousRightCount;
                }
                // A null callback is allowed: the response still updates the counters but is not
                // passed on.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String message) {
                // Failures never touch the cached counters.
                if (callback != null) {
                    callback.onFail(message);
                }
            }
        });
    }
}
