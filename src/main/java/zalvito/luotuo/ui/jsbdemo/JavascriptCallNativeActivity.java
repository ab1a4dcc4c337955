/*
 * Shows a page in a DWebView and exposes a JsEchoApi instance to its scripts under the name
 * luotuohaochezhuapptest. Content debugging and DOM storage are turned on before the page loads.
 */
package zalvito.luotuo.ui.jsbdemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;

import wendu.dsbridge.DWebView;

import zalvito.luotuo.R;

public class JavascriptCallNativeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_call_native);
        DWebView webView = findViewById(R.id.webview);
        DWebView.setWebContentsDebuggingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // DOM storage lets the loaded page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        //我们在安卓端注册交互方法，name作为唯一标识存在
        webView.addJavascriptObject(new JsEchoApi(), "luotuohaochezhuapptest");
        webView.loadUrl("http://app.example/html_myjbrige.html");
    }
}
