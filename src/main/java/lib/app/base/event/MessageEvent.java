/*
 * Immutable message pairing an int code with an optional payload object; the one-argument
 * constructor leaves the payload null.
 */
package lib.app.base.event;

public class MessageEvent {

    private final int what;
    private final Object obj;

    public MessageEvent(int what) {
        this(what, null);
    }

    public MessageEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public Object getObj() {
        return obj;
    }
}
