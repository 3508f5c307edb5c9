/*
 * Declares one no-argument callback, closed, for implementers to receive.
 */
package sdk.scene.internal.wheel.listener;

public interface WheelCallback {

    void closed();
}
