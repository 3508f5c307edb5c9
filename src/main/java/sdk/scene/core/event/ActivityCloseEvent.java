/*
 * Immutable event carrying one integer code, set at construction and returned unchanged.
 */
package sdk.scene.core.event;

public class ActivityCloseEvent {

    private final int what;

    public ActivityCloseEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
