/*
 * Pairs a numeric what code with an untyped payload that WheelNetManager posts on EventBus, so a
 * receiver must pick the payload type from the code.
 */
package sdk.scene.internal.wheel.event;

public class WheelEvent {

    public static final int WHAT_DATA = 1;
    public static final int WHAT_DATA_FAIL = 2;
    public static final int WHAT_GET_REWARD = 9;
    public static final int WHAT_COIN_DOUBLE = 12;

    private final int what;
    /**
     * Holds a response bean for success codes and the failure message String for WHAT_DATA_FAIL.
     */
    private final Object data;

    public WheelEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}
