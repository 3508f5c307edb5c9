/*
 * Immutable EventBus payload posted by LuckReversalDataManager after a successful lottery fetch,
 * with kind code 1 and the fetched lottery data. Subscribers branch on getWhat.
 */
package scene.ads.core.luckreversal.event;

import com.obraren.sceneadsdk.luck_reversal.data.LuckReversalLotteryDataBean;

public class HomeDataEvent {
    private final int what;
    private final LuckReversalLotteryDataBean data;

    public HomeDataEvent(int what, LuckReversalLotteryDataBean data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public LuckReversalLotteryDataBean getData() {
        return data;
    }
}
