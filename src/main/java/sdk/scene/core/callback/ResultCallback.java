/*
 * Generic callback that reports either a result value or a failure message.
 */
package sdk.scene.core.callback;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFail(String message);
}
