/*
 * Shows the page given in the url extra inside its own WebView.
 */
package zalvito.luotuo.ui.elsewin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import zalvito.luotuo.R;

//阿里SDK的网页代理：显示传入的 url
public class AliSdkWebViewProxyActivity extends AppCompatActivity {
    @BindView(R.id.webView1)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_sdk_web_view_proxy);
        // Binding must come after setContentView, or webView stays null.
        ButterKnife.bind(this);
        // Without a WebViewClient, link taps would leave for an external browser; this keeps
        // navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
