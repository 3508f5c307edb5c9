/*
 * Callbacks for a received page title, onStartInnerJump with a URL, and load completion.
 */
package scene.sdk.core.web;

public interface WebLoadListener {
    void onReceivedTitle(String title);

    void onStartInnerJump(String url);

    void onComplete();
}
