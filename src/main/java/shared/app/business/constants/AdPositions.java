/*
 * Holds constants only; the private constructor prevents instances, and positions are string ids.
 */
package shared.app.business.constants;

public final class AdPositions {
    public static final String SDK_AD_POSITION_SPLASH = "1";

    private AdPositions() {
    }
}
