/*
 * Exercises the command dispatcher myDo.DoCMD, the URL template filler FM_URL, the in-app
 * browsers, the update check and online payment. Every command runs against one plain Activity
 * that is rebuilt before each test after the stored config is loaded. Commands are strings such as
 * "docmd_<verb>_<argument>", where "@" or "^" separates several arguments. Each test checks the
 * effect that follows, such as the next started intent, the latest toast or dialog, or a stored
 * preference. started() takes queued intents one at a time, so each command's intent is read
 * before the next command runs.
 */
package zalvito.luotuo.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zalvito.luotuo.AppTest;
import zalvito.luotuo.ui.elsewin.Activity_JiaYou;
import zalvito.luotuo.ui.elsewin.Activity_JiaYou_XJ;
import zalvito.luotuo.ui.elsewin.Activity_SaoYiSao;
import zalvito.luotuo.ui.elsewin.Activity_Webview;
import zalvito.luotuo.ui.loged.Activity_brower_weex;
import zalvito.luotuo.ui.login.Activity_Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommandsTest extends AppTest {
    /**
     * Host activity passed to every command and used as the source of its toasts, dialogs and
     * starts.
     */
    Activity page;

    @Before
    public void openPage() {
        // Config is loaded first so that commands and URL expansion see the stored server host and
        // settings.
        loadConfig();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void cmd(String cmd) {
        // Only the page and the command string vary; the remaining arguments are always empty,
        // zero or false.
        myDo.DoCMD(page, cmd, "", "", "", 0, 0, 0, false, false, false);
    }

    private Intent started() {
        // Each call removes one intent from a queue. The application queue is read first, then the
        // page's. The result is null once both queues are empty.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : shadowOf(page).getNextStartedActivity();
    }

    private static void installed(String pkg) {
        // Registering a package with the shadow PackageManager makes the app treat it as
        // installed, which switches shop links from web pages to the native app.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void fmUrlFillsEveryPlaceholder() {
        setSp("User_UserID", "13500000001");
        setSp("User_MOB_RID", "rid1");
        setSp("User_login_token", "tok1");
        setSp("lbs_lat", "39.9");
        setSp("lbs_long", "116.4");
        String url = myDo.FM_URL(page, "[-appapiserver-]a.[-kzm-]?[-UrlParam_nouserid-]&[-UrlParam-]&t=[-tbloged-]&h=[-CallServer_Host-]&k=[-app_login_token-]");
        assertFalse(url, url.contains("[-"));
        assertTrue(url, url.startsWith("http://127.0.0.1:8081/a.js?device_type=UTDID&device_value="));
        // UrlParam carries the stored push id, location and user id; UrlParam_nouserid is the same
        // list without the user id, starting at device_type.
        assertTrue(url, url.contains("&os=android&push_rid=rid1&appid=luotuo&pagecolor=e64a19&lbs_lat=39.9&lbs_long=116.4&end=end&user_id=13500000001&"));
        assertTrue(url, url.endsWith("&t=false&h=http://127.0.0.1:8081/&k=tok1"));
    }

    @Test
    public void commandsReachTheirTargets() {
        cmd("docmd_toast_你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        cmd("docmd_alert_注意");
        waitForDialog("注意");
        // The myopencmd_ prefix still reaches the command. goweb_sys hands the URL to the system
        // as intent data, while goweb_app opens the in-app browser with a "url" extra.
        cmd("myopencmd_docmd_goweb_sys_https://example.com/a");
        assertEquals("https://example.com/a", started().getDataString());
        cmd("docmd_goweb_app_http://192.168.31.95:8081/html_xieyi.html");
        assertEquals("http://127.0.0.1:8081/html_xieyi.html", started().getStringExtra("url"));
        cmd("docmd_saoyisao");
        assertEquals(Activity_SaoYiSao.class.getName(), started().getComponent().getClassName());
        // "title@target" is split at "@". Without "@", as in the page_y.js and example.com/d
        // commands below, only the target is given.
        cmd("docmd_pagego_weex_活动@page_x.js");
        Intent weex = started();
        assertEquals("活动", weex.getStringExtra("title"));
        assertEquals("page_x.js", weex.getStringExtra("jsurl"));
        cmd("docmd_pagego_web_说明@https://example.com/b");
        Intent web = started();
        assertEquals(Activity_Webview.class.getName(), web.getComponent().getClassName());
        assertEquals("说明", web.getStringExtra("title"));
        cmd("docmd_pagego_weex_page_y.js");
        assertEquals("page_y.js", started().getStringExtra("jsurl"));
        cmd("docmd_pagego_web_https://example.com/d");
        assertEquals("https://example.com/d", started().getStringExtra("url"));
        // The search key is form-encoded into the page URL, so its space becomes "+".
        cmd("docmd_pagego_search_搜索@手机 壳");
        assertTrue(started().getStringExtra("jsurl").endsWith("&searchkey=%E6%89%8B%E6%9C%BA+%E5%A3%B3"));
        // Without a title, search falls back to the title 好券搜索.
        cmd("docmd_pagego_search_鞋");
        assertEquals("好券搜索", started().getStringExtra("title"));
        // spinfo, wenzhang and jyz each append their id to a configured weex page as sp_itemid,
        // wzid or jyz_id.
        cmd("docmd_pagego_spinfo_123");
        Intent spinfo = started();
        assertEquals("商品详情", spinfo.getStringExtra("title"));
        assertTrue(spinfo.getStringExtra("jsurl").startsWith("http://127.0.0.1:8081/weex/page_spinfo.js?") && spinfo.getStringExtra("jsurl").endsWith("&sp_itemid=123"));
        cmd("docmd_pagego_wenzhang_新闻@7");
        assertTrue(started().getStringExtra("jsurl").endsWith("&wzid=7"));
        cmd("docmd_pagego_jyz_1001");
        Intent jyz = started();
        assertEquals("加油", jyz.getStringExtra("title"));
        assertTrue(jyz.getStringExtra("jsurl").endsWith("&jyz_id=1001"));
        // A scheme that no installed app handles ends in a toast instead of a start.
        cmd("docmd_urlscheme_nosuchapp://x");
        assertEquals("无法识别的跳转链接", ShadowToast.getTextOfLatestToast());
        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in.
        cmd("docmd_callout_10086");
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // Share arguments are split at "^" into title, text, image URL and link. The share intent
        // is wrapped in a chooser under EXTRA_INTENT, and its text is the body, a newline and the
        // link.
        cmd("docmd_share_标题^内容^http://127.0.0.1:8081/img/slide1.png^https://example.com/s");
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("标题", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("内容\nhttps://example.com/s", share.getStringExtra(Intent.EXTRA_TEXT));
        // Without a newer stored version, show_update only toasts.
        cmd("show_update");
        assertEquals("已是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        cmd("docmd_tblm_shouquan");
        assertTrue(started().getStringExtra("url").startsWith("http://127.0.0.1:8081/web/token/go_tbk_shouquan.aspx?userid="));
        setSp("User_UserPWD", "pwd");
        // Logout empties the stored password and returns to login.
        cmd("docmd_logout");
        assertEquals(Activity_Login.class.getName(), started().getComponent().getClassName());
        assertEquals("", sp("User_UserPWD"));
    }

    @Test
    public void shopLinksGoToTheirShops() {
        // GoURL picks the target by domain: a Taobao item with no Taobao app opens the in-app
        // browser titled 淘宝.
        cmd("docmd_GoURL_https://item.taobao.com/item.htm?id=1");
        assertEquals("淘宝", started().getStringExtra("title"));
        cmd("docmd_TB_GoSPinfo_42");
        assertEquals("https://item.taobao.com/item.htm?id=42", started().getStringExtra("url"));
        installed("com.taobao.taobao");
        cmd("docmd_TB_GoURL_https://s.taobao.com/x");
        Intent tb = started();
        assertEquals("com.taobao.taobao", tb.getPackage());
        assertEquals("taobao://s.taobao.com/x", tb.getDataString());
        // The first cart command signs in to Taobao; only the second one opens the cart page.
        cmd("show_tb_gwc");
        assertTrue("signs in first", myDo.TB_isloged());
        cmd("show_tb_gwc");
        assertEquals("taobao://h5.m.taobao.com/mlapp/cart.html", started().getDataString());
        cmd("show_tb_dindan");
        assertEquals("taobao://h5.m.taobao.com/mlapp/olist.html", started().getDataString());
        // Without the JD app, a toast is shown and the same URL goes to the system browser.
        cmd("docmd_JD_GoURL_https://item.jd.com/1.html");
        assertEquals("京东客户端打开失败，建议您安装京东APP", ShadowToast.getTextOfLatestToast());
        assertEquals("https://item.jd.com/1.html", started().getDataString());
        installed("com.jingdong.app.mall");
        cmd("docmd_GoURL_https://item.jd.com/2.html");
        assertEquals("com.jingdong.app.mall", started().getPackage());
        cmd("docmd_PDD_GoURL_https://mobile.yangkeduo.com/goods.html?id=3");
        assertEquals("https://mobile.yangkeduo.com/goods.html?id=3", started().getDataString());
        installed("com.xunmeng.pinduoduo");
        cmd("docmd_GoURL_https://mobile.yangkeduo.com/goods.html?id=3");
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?id=3", started().getDataString());
        cmd("docmd_GoURL_https://example.com/c");
        assertEquals("https://example.com/c", started().getDataString());
    }

    @Test
    public void fuelOpensStationGunAndNavigates() throws Exception {
        setSp("User_UserID", "13500000002");
        // The user is registered on the server so that the gun lookup is answered. The argument is
        // station@gun, and the lookup is asynchronous, hence waitFor.
        register("13500000002", "secret2");
        cmd("docmd_pagego_jy_gun_1001@3");
        waitFor("fuel browser", () -> {
            Intent i = started();
            return i != null && i.getComponent().getClassName().equals(Activity_JiaYou.class.getName())
                    && i.getStringExtra("url").equals("http://127.0.0.1:8081/web/html5/page_app/p_jiayou.html?jyzid=1001&gunid=3");
        });
        // Gun 9 is not at station 1001, so the server's refusal is shown.
        cmd("docmd_pagego_jy_gun_1001@9");
        waitForDialog("油枪不存在");
        withApiHost("http://127.0.0.1:1/", () -> {
            cmd("docmd_pagego_jy_gun_1001@3");
            waitForDialog("请稍后再试...");
        });
        installed("com.autonavi.minimap");
        cmd("docmd_jy_daohang_116.4@39.9");
        tapInDialog("高德地图");
        Intent map = started();
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertTrue(map.getDataString(), map.getDataString().contains("&dlat=39.9&dlon=116.4&"));
    }

    @Test
    public void browsersShowPagesAndFollowLinks() {
        Activity_Webview web = Robolectric.buildActivity(Activity_Webview.class,
                new Intent().putExtra("title", "说明").putExtra("url", "http://127.0.0.1:8081/html_xieyi.html")).setup().get();
        assertEquals("说明", ((android.widget.TextView) web.findViewById(zalvito.luotuo.R.id.NavBar_title_TextView)).getText().toString());
        // false lets the web view load a plain link itself. A #newwin_notoolbar fragment opens a
        // new browser with the fragment removed, and other schemes go to the system.
        assertFalse(web.WebView_shouldOverrideUrlLoading(null, "https://example.com/next"));
        assertTrue(web.WebView_shouldOverrideUrlLoading(null, "https://example.com/w#newwin_notoolbar"));
        assertEquals("https://example.com/w", started().getStringExtra("url"));
        assertTrue(web.WebView_shouldOverrideUrlLoading(null, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", started().getDataString());
        setSp("User_UserID", "13500000003");
        Activity_JiaYou_XJ xj = Robolectric.buildActivity(Activity_JiaYou_XJ.class,
                new Intent().putExtra("title", "加油").putExtra("url", "https://static.am.xiaojukeji.com/x")).setup().get();
        // Refresh replaces the inner web view, so the container again holds exactly one child.
        xj.Navbar_right(null);
        assertEquals("refresh replaces the web view", 1, ((android.view.ViewGroup) xj.findViewById(zalvito.luotuo.R.id.webView1)).getChildCount());
        // The pay-complete page is caught, and its orderId 77 plus the stored user id become the
        // result page loaded in the inner web view.
        assertTrue(xj.WebView_shouldOverrideUrlLoading(null, "https://x/cf-terminal/oil/thanos-fe-oil/pages/pay-complete/index.html?orderId=77"));
        assertEquals("http://127.0.0.1:8081/web/html5/page_app/p_xj_pay_jg.aspx?orderid=77&e164=13500000003",
                shadowOf(innerWebView(xj.findViewById(zalvito.luotuo.R.id.webView1))).getLastLoadedUrl());
        // Text between "iscmd_start" and "#iscmd_end" runs as a command; here it toasts and then
        // closes the page.
        assertTrue(xj.WebView_shouldOverrideUrlLoading(null, "https://x/iscmd_startdocmd_toast_好#iscmd_end"));
        assertEquals("好", ShadowToast.getTextOfLatestToast());
        assertTrue(xj.isFinishing());
        // The URL needs [-lbs_lat-] but no location is stored, so no web view is added yet.
        Activity_JiaYou_XJ near = Robolectric.buildActivity(Activity_JiaYou_XJ.class,
                new Intent().putExtra("title", "附近").putExtra("url", "http://127.0.0.1:8081/p.html?lat=[-lbs_lat-]")).setup().get();
        assertEquals("waits for a fix", 0, ((android.view.ViewGroup) near.findViewById(zalvito.luotuo.R.id.webView1)).getChildCount());
    }

    @Test
    public void updateOffersSnoozesAndDownloads() {
        // A stored latest version of code 2, named 1.1, counts as newer, so the check offers v1.1.
        setSp("APPSP__app_lastv_code", "2");
        setSp("APPSP__app_lastv_name", "1.1");
        myPC.CheckUPdate(page, false, false);
        waitForDialog("发现新版本（v1.1）");
        tapInDialog("取消");
        // Cancel stores a snooze deadline in epoch seconds, more than 11 hours ahead.
        assertTrue(Long.parseLong(sp("APPSP_checkupdate_exptime")) > System.currentTimeMillis() / 1000 + 11 * 3600);
        myPC.CheckUPdate(page, false, false);
        // Within the snooze window, a check with false as its last argument shows nothing. The
        // calls below pass true and get the offer anyway.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialogTexts().contains("发现新版本（v1.1）"));
        myPC.CheckUPdate(page, false, true);
        tapInDialog("立即更新");
        // Without permission to install packages, the update is refused with a message.
        waitForDialog("您拒绝了文件下载存储权限，无法更新APP");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        myPC.CheckUPdate(page, false, true);
        tapInDialog("立即更新");
        waitForToast("下载完成");
        String types = "";
        // Every queued intent is drained, because the install intent may follow others; the APK
        // MIME type must be among their types.
        for (Intent i; (i = started()) != null; ) types += i.getType();
        assertTrue(types.contains("application/vnd.android.package-archive"));
        // With downgoweb set, the update opens the APK URL in a browser instead of downloading it.
        setSp("APPSP__app_version_az_downgoweb", "true");
        myPC.CheckUPdate(page, false, true);
        tapInDialog("立即更新");
        assertEquals("http://127.0.0.1:8081/app/luotuo.apk", started().getDataString());
    }

    @Test
    public void payAsksServerAndHandsItToThePaySdk() throws Exception {
        setSp("User_UserID", "13500000004");
        setSp("User_login_token", register("13500000004", "secret4"));
        // Arguments are order, pay mode and channel. The mode is stored before the channel runs,
        // so it is saved even though WeChat is missing.
        cmd("do_makeolpay_A1001_card_wxpay");
        waitForDialog("请先安装微信");
        assertEquals("card", sp("pay_mode"));
        cmd("do_makeolpay_A1001_card_alipay");
        // The Alipay SDK's answer arrives later as a 支付失败 dialog; the condition also checks that
        // the WeChat dialog is gone.
        waitFor("Alipay's answer", () -> dialogTexts().contains("支付失败") && !dialogTexts().contains("请先安装微信"));
        cmd("do_makeolpay_X9_card_wxpay");
        waitForDialog("订单不存在");
    }
}
