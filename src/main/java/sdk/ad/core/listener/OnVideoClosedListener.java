/*
 * Single callback invoked once a video has been closed.
 */
package sdk.ad.core.listener;

public interface OnVideoClosedListener {
    void onClosed();
}
