/*
 * Reading-reward event: WHAT_STOP is posted with data 0 before the award, and WHAT_REWARD carries
 * the awarded coin amount in data.
 */
package scene.sdk.core.news.logic.event;

public class RewardEvent {

    public static final int WHAT_STOP = 0;
    public static final int WHAT_REWARD = 1;

    private final int what;
    private final int data;

    public RewardEvent(int what, int data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public int getData() {
        return data;
    }
}
