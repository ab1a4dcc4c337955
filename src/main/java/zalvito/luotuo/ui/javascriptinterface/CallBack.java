/*
 * Delivers a native JSON result back to page JavaScript: apply builds a script that walks the
 * dotted callback name from window and calls the last part with the result, then has the WebView
 * run it.
 */
package zalvito.luotuo.ui.javascriptinterface;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

public class CallBack {

    private WebView mWebView;
    private String cbName;


    public CallBack(WebView webView, String cbName) {
        this.cbName = cbName;
        this.mWebView = webView;
    }

    public void apply(final JSONObject ret) {
        if (mWebView != null) {
            // The name is JSON-quoted and split on dots, so for "a.b.cb" the script resolves
            // window.a.b and calls cb(ret).
            final String script = "javascript:(function(n,r){var o=window,p=n.split('.');"
                    + "for(var i=0;i<p.length-1;i++){o=o[p[i]];}o[p[p.length-1]](r);})("
                    + JSONObject.quote(cbName) + "," + ret.toString() + ")";
            mWebView.post(() -> mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                //对返回js端回参的处理
                @Override
                public void onReceiveValue(String value) {

                }
            }));
        }
    }
}
