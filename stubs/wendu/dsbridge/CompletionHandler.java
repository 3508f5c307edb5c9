// Stand-in for DSBridge's CompletionHandler: the reply channel of one script call.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
