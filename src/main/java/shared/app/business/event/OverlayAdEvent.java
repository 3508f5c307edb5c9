/*
 * Carries one public flag, which stays false until a poster sets it.
 */
package shared.app.business.event;

/** Posted sticky when a covering splash ad is (or is not) already shown. */
public class OverlayAdEvent {

    public boolean overlayAd;
}
