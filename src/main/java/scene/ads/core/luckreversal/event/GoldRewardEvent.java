/*
 * Event carrying a gold-reward outcome code: 1 after a successful reward request, 2 otherwise.
 */
package scene.ads.core.luckreversal.event;

public class GoldRewardEvent {
    private final int what;

    public GoldRewardEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
