/*
 * No-op WebLoadListener, so callers override only the web-load events they care about.
 */
package scene.sdk.core.web;

public class SimpleWebLoadListener implements WebLoadListener {
    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onStartInnerJump(String url) {
    }

    @Override
    public void onComplete() {
    }
}
