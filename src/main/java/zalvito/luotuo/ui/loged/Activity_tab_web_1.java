/*
 * Shows one app tab as a web page in an X5 WebView. onCreate reads the tab's settings from a JSON
 * array kept in shared preferences, picked by the "id" extra, and passes its "_link" through
 * myDo.FM_WeexURL_FM_URL into web_home_url. It also builds the nav bar; without an id it uses the
 * app name and a default bar. init builds a fresh WebView each time it runs, on create and on the
 * right-button refresh, then configures it and loads web_home_url. Every clicked link goes through
 * WebView_shouldOverrideUrlLoading, which hands it to a native command, another browser screen or
 * an outside app instead of loading it here.
 */
package zalvito.luotuo.ui.loged;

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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.umeng.analytics.MobclickAgent;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myNavBar;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.utils.X5WebView;

public class Activity_tab_web_1 extends AppCompatActivity {
    Context context;
    //标签
    String Log_name = "Activity_Webview";

    //主页路径
    String web_home_url = "";
    String view_title = "";


    private Unbinder unbinder;//黄油刀解绑

    //webview
    private X5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_tab_web_1);

        //黄油刀绑定
        unbinder = ButterKnife.bind(this);

        context = this;

        view_title = getString(R.string.app_name);

        //接收传过来的值
        Intent get_intent = getIntent();
        // -1 is the default when the caller passes no "id"; it selects the fallback nav bar below.
        int this_id = get_intent.getIntExtra("id", -1);
        Log.i(Log_name, "" + this_id);


        if (this_id >= 0) {
            // The stored array holds one JSON object per tab and "id" indexes it directly, so the
            // id must be below the array's size or get throws.
            JSONArray acts = JSONArray.parseArray(mySP.Prs_Get_String(context, "APPSP__AC_TabActivity", ""));
            JSONObject json = (JSONObject) acts.get(this_id);
            web_home_url = json.getString("_link");
            Log.i(Log_name, "index url 0 "+web_home_url);

            // The link is logged before and after myDo.FM_WeexURL_FM_URL rewrites it, so both
            // forms can be compared in the log.
            web_home_url = myDo.FM_WeexURL_FM_URL(context, web_home_url);
            Log.i(Log_name, "index url 1 "+web_home_url);

            view_title = json.getString("_title");


            myNavBar.Navbar_init(
                    getWindow().getDecorView(),
                    json.getBoolean("_show_navbar"),
                    json.getString("_title"),
                    json.getBoolean("_navbar_leftbtn_show"),
                    json.getString("_navbar_leftbtn_img"),
                    json.getBoolean("_navbar_rightbtn_show"),
                    json.getString("_navbar_rightbtn_img")
            );
        }else{
            // Fallback bar: shown, titled with the app name, with both buttons hidden; the right
            // button's image name is still passed.
            myNavBar.Navbar_init(getWindow().getDecorView(), true, getString(R.string.app_name), false, "" , false, "ico_shuaxin");

        }

        // init must come after web_home_url is set, because it loads that URL at once.
        init();
    }


    /**
     * 顶部栏返回事件
     */
    public void Navbar_goback(View v) {
        finish();
    }

    /**
     * 顶部栏右键事件
     */
    public void Navbar_right(View v) {
        // Refresh rebuilds the WebView through init, so the page reloads web_home_url from scratch
        // and its back history is lost.
        myAlertBox.Show_Toast(context, false, false, "刷新");

        init();
    }

    //加载WebView
    private void init() {
        ViewGroup parent = findViewById(R.id.webView1);
        // Null only on the first call from onCreate; later calls come from the refresh button.
        if (mWebView != null) {
            //刷新时换掉旧的WebView
            parent.removeView(mWebView);
            // The old view is detached before it is destroyed, so the container never holds a
            // destroyed WebView.
            mWebView.destroy();
        }
        //创建WebView
        mWebView = new X5WebView(this, null);

        parent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every path of WebView_shouldOverrideUrlLoading returns true, so a clicked link
                // is never loaded in this WebView and is always handed elsewhere.
                return WebView_shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {
                // Notifies the saved callback at most once and then clears it, so a repeated hide
                // does nothing; a swapped-in video view is then replaced by the saved normal view
                // in the same parent.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });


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
        // Long.MAX_VALUE leaves the app cache size unbounded; the cache, database and geolocation
        // paths below are private app directories, created by getDir if absent.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The timing covers only the loadUrl call, not the page load it starts.
        long time = System.currentTimeMillis();
        mWebView.loadUrl(web_home_url);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance must run before getInstance, which relies on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


    }


    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; only when there is none does the default
            // handling run, which finishes the activity.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: the three suffix markers are checked first, so a link on a listed shop domain
     * that ends in "#finish" still closes the screen.
     */
    public boolean WebView_shouldOverrideUrlLoading(WebView view, String s) {
        Log.i(Log_name, "go url " + s);

        if (s.endsWith("#newwin_notoolbar")) {
            //新窗口打开
            myDo.OpenAPPBrower(context, "", s);

            return true;

        } else if (s.endsWith("#finish")) {
            //关闭窗口
            finish();

            return true;

        } else if (s.endsWith("#iscmd_end")) {
            //执行命令

            s = s.replace("iscmd_start", "☆");
            String[] s2 = s.split("☆");
            String cmd = s2[1].replace("#iscmd_end", "");

            //CMD命令解释
            myDo.DoCMD(context, cmd, "", "", "", 0, 0, 0, false, false, false);

            return true;
        } else if (s.startsWith("tbopen") | s.contains(".taobao.com")| s.contains(".tmall.com")) {
            //如果是淘宝的
            myDo.OpenTBBrower(context, s);

            // Links that start with "tbopen" or contain either listed domain go to the dedicated
            // browser opened by myDo.OpenTBBrower.
            return true;


        }else if (s.contains(".pinduoduo.com") | s.contains(".yangkeduo.com")) {
            //如果是拼多多的
            myDo.OpenPDDBrower(context, s);

            return true;


        } else if (s.startsWith("https://p.pinduoduo.com/") | s.startsWith("https://mobile.yangkeduo.com/")) {
            //如果是拼多多的
            myDo.OpenPDDBrower(context, s);

            return true;


        } else {
            //http和https的链接在应用内浏览器打开
            if (s.split("://")[0].toLowerCase().endsWith("http")|s.split("://")[0].toLowerCase().endsWith("https")) {
                myDo.OpenAPPBrower(context, "", s);

                return true;
            }
        }


        // Other schemes, such as tel: or an app's own scheme, are handed to the system as a view
        // intent.
        try {
            //处理非http
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.i(Log_name, "ActivityNotFoundException:" + e.getMessage());
            // Returns true even when no app can handle the link, so the WebView never tries to
            // load the unknown scheme.
            return true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent with a data URI loads that URI into the current WebView; it is ignored
        // until init has created the view.
        if (intent == null || mWebView == null || intent.getData() == null)
            return;
        mWebView.loadUrl(intent.getData().toString());
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Analytics runs only when an app key is configured; onResume uses the same test, so pause
        // and resume calls stay paired.
        if (myConfige.UM_appkey.length()>0){
            MobclickAgent.onPause(this);//页面统计
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myConfige.UM_appkey.length()>0){
            MobclickAgent.onResume(this);          //统计时长
        }
    }
}
