/*
 * Starts push once per process. It registers the PushManager receiver, sets the OPPO flag, then
 * registers with the vendor. Because init is synchronized and checks the flag first, repeat calls
 * do nothing.
 */
package lib.app.module.pushsdk;

import android.content.Context;

import com.obraren.vipgift.push.PushManager;

import lib.app.base.device.DeviceUtil;
import pushvendor.PushVendor;

public class PushSdk {

    private static final PushSdk INSTANCE = new PushSdk();

    private volatile boolean initialize;

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialize) {
            return;
        }
        // Every downstream call receives the application context, whatever kind of context the
        // caller passed in.
        Context app = context.getApplicationContext();
        PushManager.getInstance(app).registerReceiver(app);
        // The flag is true only when DeviceUtil.getDeviceType() returns 5.
        OppoPushHelper.getInstance().setIsOpenOPPOPush(DeviceUtil.getDeviceType() == 5);
        PushVendor.register(app);
        // Set last, so a call that throws part-way leaves the flag false and a later call retries
        // the whole sequence.
        initialize = true;
    }

    public boolean isInitialize() {
        return initialize;
    }
}
