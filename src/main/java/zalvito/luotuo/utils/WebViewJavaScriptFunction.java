/*
 * Callback contract that delivers a single string result, fanhui.
 */
package zalvito.luotuo.utils;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String fanhui);

}
