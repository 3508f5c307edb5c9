/*
 * Immutable event carrying a kind code and its extra-reward data. WHAT_EXTRA_REWARD is the only
 * kind code defined here, and neither field is checked.
 */
package sdk.core.module.idiom.event;

import com.obraren.sceneadsdk.idiom_answer.data.ExtraRewardData;

public class AnswerEvent {

    public static final int WHAT_EXTRA_REWARD = 1;

    private final int what;
    private final ExtraRewardData data;

    public AnswerEvent(int what, ExtraRewardData data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public ExtraRewardData getData() {
        return data;
    }
}
