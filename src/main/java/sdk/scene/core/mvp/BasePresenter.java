/*
 * Presenter lifecycle hooks whose default bodies do nothing, so implementers override only the
 * hooks they need.
 */
package sdk.scene.core.mvp;

public interface BasePresenter {

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestory() {
    }
}
