/*
 * Stand-in for DSBridge's CompletionHandler (wendu.dsbridge, not served): how a native method
 * called from a page hands its answer back. DWebView makes one for each call whose method takes
 * a handler; complete() ends the call, setProgressData() answers and keeps the call open.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
