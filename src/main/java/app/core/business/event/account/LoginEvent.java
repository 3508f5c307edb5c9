/*
 * Immutable holder of a single int code, read back through getWhat.
 */
package app.core.business.event.account;

/** A change of the signed-in state; pages reload on what 3, 4 and 6. */
public class LoginEvent {

    private final int what;

    public LoginEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
