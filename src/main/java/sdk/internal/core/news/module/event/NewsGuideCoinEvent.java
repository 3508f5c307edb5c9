/*
 * Immutable event carrying only a kind code; WHAT_GOT_COIN is the one code defined here.
 */
package sdk.internal.core.news.module.event;

public class NewsGuideCoinEvent {

    public static final int WHAT_GOT_COIN = 1;

    private final int what;

    public NewsGuideCoinEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
