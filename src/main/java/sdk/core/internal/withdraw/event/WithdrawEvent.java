/*
 * Immutable event that pairs an integer kind code with withdraw data and returns both unchanged
 * from its getters.
 */
package sdk.core.internal.withdraw.event;

import com.obraren.sceneadsdk.withdraw.data.WithdrawBean;

public class WithdrawEvent {

    private final int what;
    private final WithdrawBean data;

    public WithdrawEvent(int what, WithdrawBean data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public WithdrawBean getData() {
        return data;
    }
}
