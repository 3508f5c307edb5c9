/*
 * Resolves pversion: a non-zero debug value written by setDebugPversion overrides the built-in
 * PVERSION of 1.
 */
package sdk.lib.business.utils;

public class DeviceConfig {

    public static final int PVERSION = 1;
    private static final String KEY_DEBUG_PVERSION = "debug_pversion";
    private static final DeviceConfig INSTANCE = new DeviceConfig();

    public static DeviceConfig getInstance() {
        return INSTANCE;
    }

    public int getDebugPversion() {
        // The stored text defaults to "0", and 0 falls back to PVERSION, so writing 0 clears the
        // override.
        int pversion = Integer.parseInt(PropertyStore.getInstance().getProperties(KEY_DEBUG_PVERSION, "0"));
        return pversion != 0 ? pversion : PVERSION;
    }

    public void setDebugPversion(int pversion) {
        PropertyStore.getInstance().writeProperties(KEY_DEBUG_PVERSION, String.valueOf(pversion));
    }

    public String getOAID() {
        return "";
    }
}
