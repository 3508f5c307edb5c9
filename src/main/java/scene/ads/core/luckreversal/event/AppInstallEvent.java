/*
 * Immutable event that pairs an integer kind code with a string payload and returns both unchanged
 * from its getters.
 */
package scene.ads.core.luckreversal.event;

public class AppInstallEvent {
    private final int what;
    private final String data;

    public AppInstallEvent(int what, String data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public String getData() {
        return data;
    }
}
