/*
 * Stand-in for DSBridge's CompletionHandler (wendu.dsbridge, not served): the answer a JS API
 * method hands back to the page, as the project's JS API classes call it.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
