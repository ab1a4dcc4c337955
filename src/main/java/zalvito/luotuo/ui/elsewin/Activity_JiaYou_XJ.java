/*
 * Hosts a web page for one-key refuelling in an X5WebView and steers navigation between that page
 * and the app. onCreate reads the target URL and title from the intent; if the URL holds the
 * [-lbs_lat-] placeholder, LBS first obtains a location fix, saves it, and only then formats the
 * URL and calls init, otherwise formatting and init happen at once. init builds a fresh web view
 * each time it runs, and WebView_shouldOverrideUrlLoading intercepts marker suffixes, non-web
 * schemes and the payment-complete page. The nav bar's refresh button, the back key and
 * onNewIntent all act on the current mWebView.
 */
package zalvito.luotuo.ui.elsewin;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myNavBar;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.utils.X5WebView;

@SuppressLint({"SetJavaScriptEnabled"})
public class Activity_JiaYou_XJ extends AppCompatActivity {
    private Unbinder unbinder;
    String Log_name = "Activity_JiaYou_XJ";
    // Null until the first init and replaced wholesale on every later init, which is why
    // onKeyDown, onNewIntent and onDestroy check it before use.
    private X5WebView mWebView;
    Context context;
    // Starts as the intent's "url" extra and is overwritten with its formatted form before init
    // loads it, so every later init reloads the formatted address rather than the raw one.
    String web_home_url = "";
    String view_title = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity__webview);

        unbinder = ButterKnife.bind(this);

        context = this;
        view_title = "一键加油";

        Intent it = getIntent();
        web_home_url = it.getStringExtra("url");
        view_title = it.getStringExtra("title");

        Log.i(Log_name, "index web_home_url " + web_home_url);
        // An empty URL still shows the nav bar, but with the right refresh button turned off and
        // no web view created.
        if (web_home_url.length() > 0) {
            // A URL with the latitude placeholder has to wait for a location fix, so LBS does the
            // formatting, init and nav bar setup in its callback instead of here.
            if (web_home_url.contains("[-lbs_lat-]")) {
                LBS();
            }else {
                web_home_url = myDo.FM_WeexURL_FM_URL(context, web_home_url);
                Log.i(Log_name, "index url " + web_home_url);
                init();
                myNavBar.Navbar_init(getWindow().getDecorView(), true, view_title, true, "ico_goback", true, "ico_shuaxin");
            }
        }else {
            myNavBar.Navbar_init(getWindow().getDecorView(), true, view_title, true, "ico_goback", false, "");
        }
    }

    public void Navbar_goback(View v) {
        finish();
    }

    // On the payment result page (the one WebView_shouldOverrideUrlLoading redirects to) refresh
    // only reloads that page so the order result is fetched again; anywhere else it rebuilds the
    // web view and starts over from web_home_url.
    public void Navbar_right(View v) {

        Log.i(Log_name, "mWebView.getUrl() =" + mWebView.getUrl());
        if(mWebView.getUrl().contains("page_app/p_xj_pay_jg.aspx?orderid=")) {
            mWebView.reload();
        }else {
            init();
        }
    }

    // Builds a new X5WebView inside the webView1 container, wires its clients and settings, then
    // loads web_home_url with an extra Referer header; runs once at start and again on each
    // refresh from Navbar_right.
    @SuppressLint("NewApi")
    void init(){

        ViewGroup parent = findViewById(R.id.webView1);
        if (mWebView != null) {
            //刷新时换掉旧的WebView
            parent.removeView(mWebView);
            mWebView.destroy();
        }
        mWebView = new X5WebView(this, null);

        parent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //初始化webviewclient设置
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return WebView_shouldOverrideUrlLoading(webView, s);
            }


            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The nav bar title follows each loaded page's title, except that a page titled
                // "weixin" shows a waiting text instead.
                TextView n = findViewById(R.id.NavBar_title_TextView);
                n.setText(webView.getTitle());

                if(webView.getTitle().equals("weixin")){
                    n.setText("请稍后...");
                }
            }
        });
        //初始化webChromeclient设置
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        // JavaScript, DOM storage, geolocation and app cache are switched on, with cache, database
        // and geolocation data kept in private app directories obtained through getDir.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The header map is passed only to this first load; the redirect in
        // WebView_shouldOverrideUrlLoading calls loadUrl without it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Referer", "https://static.am.xiaojukeji.com");
        mWebView.loadUrl(web_home_url, map);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the page history first and only closes the activity once there is nothing
        // left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 表示按返回键
        {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack(); // 后退
                return true; // 已处理
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Returns true when the app handled the URL itself and false to let the web view load it. The
    // marker suffixes are checked before the scheme, so they take effect on a URL of any scheme.
    public boolean WebView_shouldOverrideUrlLoading(WebView webView, String url) {
        Log.i(Log_name, "WSURL= " + url);
        // Text before the first "://" is taken as the scheme; a URL without it, such as tel:123,
        // keeps the whole string, which does not end in http, so it falls to the external-app
        // branch.
        String[] wsurlary = url.split("://");
        String wsurlhttp = wsurlary[0];

        if (url.endsWith("#iscmd_end")) {
            url = url.replace("iscmd_start", "☆").split("☆")[1].replace("#iscmd_end", "");
            myDo.DoCMD(context, url, "", "", "", 0, 0, 0, false, false, false);
            finish();
            return true;
        }

        // The whole URL, marker included, goes to myDo.OpenAPPBrower, and this page stays where it
        // is.
        if (url.endsWith("#newwin_notoolbar")) {
            myDo.OpenAPPBrower(context, "", url);
            return true;
        }

        if (url.endsWith("#finish")) {
            finish();
            return true;
        }
        // Schemes ending in http or https stay inside the web view; anything else is treated as an
        // app link.
        boolean isWSURL = wsurlhttp.toLowerCase().endsWith("http");  // 小写
        isWSURL = isWSURL | wsurlhttp.toLowerCase().endsWith("https");
        if (isWSURL) {
            // The payment-complete page is swapped for the app's own result page, built from the
            // page's orderId query parameter and the logged-in user's value from myDo.Loged_E164;
            // Navbar_right recognises that result page by its path.
            if(url.contains("cf-terminal/oil/thanos-fe-oil/pages/pay-complete/index.html")) {
                Uri uri = Uri.parse(url);
                String orderid = uri.getQueryParameter("orderId");
                String jgurl = myConfige.APP_APIServerHost+"web/html5/page_app/p_xj_pay_jg.aspx?orderid="+orderid+"&e164="+ myDo.Loged_E164(context);
                Log.i(Log_name, "p_xj_pay_jg= " + jgurl);
                mWebView.loadUrl(jgurl);
                return true;
            }
            return false;
        } else {
            // ACTION_VIEW lets another installed app open the link; if none can, returning false
            // lets the web view try the URL itself.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
    }


    @Override
    protected void onNewIntent(Intent intent)

    {
        // A new intent's data URI is loaded into the current web view; it is ignored when no web
        // view has been built yet or the intent carries no data.
        if (intent == null || mWebView == null || intent.getData() == null)
            return;

        mWebView.loadUrl(intent.getData().toString());

    }


    @Override
    protected void onDestroy()

    {
        if (mWebView != null)
            mWebView.destroy();
        // The location client exists only if LBS ran; stopping it here ends location updates when
        // the activity closes before a fix arrives.
        if (mLocationClient != null)
            mLocationClient.stop();

        super.onDestroy();
    }

    @Override

    public void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    // Set only by LBS; stays null for URLs without the latitude placeholder.
    LocationClient mLocationClient;

    // Requests a location without address lookup; the callback stops the client on the first fix,
    // so each start yields a single fix.
    public void LBS() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                mLocationClient.stop();

                double lat = Double.parseDouble(mySP.Prs_Get_String(context, "lbs_lat", "0"));
                double lng = Double.parseDouble(mySP.Prs_Get_String(context, "lbs_long", "0"));

                Log.i(Log_name, "距离：0" + ";经纬度：" + location.getLongitude() + "," + location.getLatitude());
                // The fix time in seconds since the epoch, the latitude and the longitude are
                // saved through mySP in UI-thread tasks that run, in order, before the task below
                // formats the URL and builds the web view.
                runOnUiThread(() -> mySP.Prs_Set_String(context, "APPSP_LBS_Last", System.currentTimeMillis() / 1000 + ""));

                runOnUiThread(() -> mySP.Prs_Set_String(context, "lbs_lat", "" + location.getLatitude()));

                runOnUiThread(() -> mySP.Prs_Set_String(context, "lbs_long", "" + location.getLongitude()));

                runOnUiThread(() -> {

                    web_home_url = myDo.FM_WeexURL_FM_URL(context, web_home_url);
                    Log.i(Log_name, "index url " + web_home_url);
                    init();
                    myNavBar.Navbar_init(getWindow().getDecorView(), true, view_title, true, "ico_goback", true, "ico_shuaxin");
                });

            }
        });

        mLocationClient.start();
    }
}
