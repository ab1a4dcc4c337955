/*
 * Methods the page can call: getLocation and syn hand the caller's argument straight back, asyn
 * always answers "hello" through its handler, and showToast only logs its message.
 */
package zalvito.luotuo.ui.jsbdemo;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;

public class JsEchoApi {



    @JavascriptInterface
    public void getLocation(Object args, CompletionHandler handler) {
        // The reply goes through the handler rather than a return value, so the page gets args
        // back as an asynchronous result.
        handler.complete(args);
    }


    @JavascriptInterface
    public void showToast(String message) {
        Log.d("showToast", "showToast" +message.toString());
    }





    @JavascriptInterface
    public void asyn(Object args, CompletionHandler handler) {
        handler.complete("hello");
    }

    @JavascriptInterface
    public Object syn(Object args) throws JSONException {
        return args;
    }
}
