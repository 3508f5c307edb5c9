/*
 * Eager singleton holding one volatile flag. PushSdk.init sets it from the device type through the
 * package-private setter, and any thread may read it through the getter.
 */
package lib.app.module.pushsdk;

public class OppoPushHelper {

    private static final OppoPushHelper INSTANCE = new OppoPushHelper();

    private volatile boolean isOpenOPPOPush;

    public static OppoPushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isIsOpenOPPOPush() {
        return isOpenOPPOPush;
    }

    void setIsOpenOPPOPush(boolean open) {
        isOpenOPPOPush = open;
    }
}
