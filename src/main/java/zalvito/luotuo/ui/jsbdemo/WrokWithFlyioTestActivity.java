/*
 * Loads a local asset page and routes its Ajax requests to native code. An anonymous bridge object
 * is registered with a null namespace and receives onAjaxRequest calls. It passes the arguments,
 * cast to JSONObject, together with the completion handler to AjaxHandler.
 */
package zalvito.luotuo.ui.jsbdemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

import zalvito.luotuo.R;

public class WrokWithFlyioTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrok_with_flyio_test);
        DWebView webView = findViewById(R.id.webview);
        webView.addJavascriptObject(new Object() {
            @JavascriptInterface
            public void onAjaxRequest(Object args, CompletionHandler handler) {
                // The cast expects the page to send an object; any other argument type throws
                // ClassCastException here.
                AjaxHandler.onAjaxRequest((JSONObject) args, handler);
            }
        },null);
        webView.loadUrl("file:///android_asset/fly.html");
    }

}
