/*
 * Hosts a WebView whose page calls native code through a JavaScript interface object named
 * luotuohaochezhuapptest. onCreate enables JavaScript, registers NativeMethods with JSBridge under
 * the name "JSBridge", and attaches a JSBridge bound to this WebView, all before loading the page.
 * Back presses move through the WebView's history before they fall through to the activity.
 */
package zalvito.luotuo.ui.javascriptinterface;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zalvito.luotuo.R;

public class MyJBActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__webview_myjb);
        mWebView = findViewById(R.id.mWebView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);// 重要: 打开JS开关
        JSBridge.register("JSBridge", NativeMethods.class);
        mWebView.addJavascriptInterface(new JSBridge(mWebView), "luotuohaochezhuapptest");
        mWebView.loadUrl("https://static.am.xiaojukeji.com/cf-terminal/oil/thanos-fe-oil/pages/gas-detail/index.html?amChannel=YOUR_CHANNEL_ID&storeId=5278656542077884420&lat=40.071457&lng=116.24204&skuId=4879454965524071453&openKey=YOUR_OPEN_KEY&encryptPhone=YOUR_ENCRYPTED_PHONE&oauthCode=YOUR_OAUTH_CODE&retryUrl=https%3A%2F%2Fgw-pre.am.xiaojukeji.com%2Fenergy%2Fopen%2Fauth%2FrefreshOauthCode&user_lat=40.071457&user_lng=116.24204&jssdk=http%3A%2F%2Fapp.example%2Fjssdk.js");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only consumed while the WebView has history; otherwise the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
