/*
 * Callback that reports completion, or failure with a message.
 */
package sdk.scene.core.ad.loader.game;

public interface InitCallback {
    void onComplete();

    void onFail(String msg);
}
