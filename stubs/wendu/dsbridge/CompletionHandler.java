/* Stand-in for DSBridge (not served): answers an asynchronous call of a page. */
package wendu.dsbridge;

public interface CompletionHandler {
    void complete(Object retValue);
}
