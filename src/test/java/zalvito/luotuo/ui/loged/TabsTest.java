/*
 * Tests the logged-in tab screen and its two kinds of tab pages. The tabs are built from the
 * stored config and started through TabShadows' ChildActivities. loggedIn loads the config,
 * registers a user, stores the returned token and builds Activity_Loged, in that order, because
 * the screen reads them during setup. tabText and tabColor read the label of the i-th tab
 * indicator. Other tests cover the empty config, a login the server refuses, local notices, and
 * the routing and reloading of the web and weex tab pages.
 */
package zalvito.luotuo.ui.loged;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import zalvito.luotuo.AppTest;
import zalvito.luotuo.R;
import zalvito.luotuo.cs.myStartService;
import zalvito.luotuo.ocx.ImageAdapter;
import zalvito.luotuo.ui.elsewin.Activity_SaoYiSao;
import zalvito.luotuo.ui.elsewin.Activity_Webview;
import zalvito.luotuo.ui.elsewin.PUSHOpenActivity;
import zalvito.luotuo.ui.login.Activity_Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTest {
    private Activity_Loged loggedIn() throws Exception {
        loadConfig();
        setSp("User_UserID", "13700000001");
        setSp("User_login_token", register("13700000001", "secret1"));
        return Robolectric.buildActivity(Activity_Loged.class).setup().get();
    }

    private static String tabText(Activity_Loged tabs, int i) {
        // Indicator children are in config order; each holds a main_activity_tab_text label.
        return ((TextView) ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(i).findViewById(R.id.main_activity_tab_text)).getText().toString();
    }

    private static int tabColor(Activity_Loged tabs, int i) {
        return ((TextView) ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(i).findViewById(R.id.main_activity_tab_text)).getCurrentTextColor();
    }

    @Test
    public void tabsFromConfigSwitchAndCheckOnResume() throws Exception {
        Activity_Loged tabs = loggedIn();
        assertEquals(2, ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildCount());
        assertEquals("首页", tabText(tabs, 0));
        assertEquals("加油", tabText(tabs, 1));
        // The selected tab's label is #333333 and the others are #999999; clicking tab 1 swaps the
        // two colours.
        assertEquals(Color.parseColor("#333333"), tabColor(tabs, 0));
        android.widget.ImageView icon = ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(0).findViewById(R.id.main_activity_tab_image);
        waitFor("tab icon from the server", () -> icon.getDrawable() != null);
        // Tab ids "0" and "1" map to a web page and a weex page.
        assertTrue(tabs.getLocalActivityManager().getActivity("0") instanceof Activity_tab_web_1);
        ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        assertEquals(Color.parseColor("#333333"), tabColor(tabs, 1));
        assertEquals(Color.parseColor("#999999"), tabColor(tabs, 0));
        assertTrue(tabs.getLocalActivityManager().getActivity("1") instanceof Activity_tab_weex_1);
        // Opening the tabs also starts the background service, stores a 32-character push id and
        // installs the weex image loader.
        assertEquals(myStartService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(32, sp("User_MOB_RID").length());
        assertTrue(WXSDKEngine.getIWXImgLoaderAdapter() instanceof ImageAdapter);
        // Back is consumed, returning true, and does not close the tab screen.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void noTabListOpensWithoutTabs() {
        // With no config loaded there is no tab list, so the screen opens with zero tabs.
        Activity_Loged tabs = Robolectric.buildActivity(Activity_Loged.class).setup().get();
        assertEquals(0, ((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildCount());
    }

    @Test
    public void loginRefusedByServerReturnsToLogin() throws Exception {
        loadConfig();
        setSp("User_UserID", "13700000099");
        Activity_Loged tabs = Robolectric.buildActivity(Activity_Loged.class).setup().get();
        waitForStart(Activity_Login.class);
        assertEquals("登录已失效，请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void localNoticeShowsOnceAndItsTapRunsItsCommand() throws Exception {
        loggedIn();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("骆驼加油", shadowOf(shown.get(0)).getContentTitle().toString());
        Robolectric.buildActivity(Activity_Loged.class).setup();
        // Rebuilding the screen does not show the same notice again.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // A notice with a different _id is shown as a second notification. _docmd holds the
        // command run when it is tapped.
        setSp("APPSP__push_notice", "{\"_id\":\"notice-2\",\"_title\":\"B\",\"_text\":\"B\",\"_docmd\":\"docmd_toast_B\"}");
        Robolectric.buildActivity(Activity_Loged.class).setup();
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // The tap intent targets PUSHOpenActivity; starting it runs the first notice's command,
        // which opens a weex browser titled 附近油站.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PUSHOpenActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(PUSHOpenActivity.class, tap).setup();
        assertEquals("附近油站", waitForStart(Activity_brower_weex.class).getStringExtra("title"));
    }

    @Test
    public void webTabLoadsItsLinkUnderItsNavBarAndRoutesLinks() throws Exception {
        loadConfig();
        setSp("User_UserID", "13700000002");
        // The "id" extra picks the config entry, here entry 0 (首页).
        Activity_tab_web_1 web = Robolectric.buildActivity(Activity_tab_web_1.class, new Intent().putExtra("id", 0)).setup().get();
        String url = shadowOf(innerWebView(web.findViewById(R.id.webView1))).getLastLoadedUrl();
        // The tab link's placeholders are filled, beginning with the stored user id.
        assertTrue(url, url.startsWith("http://127.0.0.1:8081/web/html5/page_app/p_home.html?user_id=13700000002&device_type=UTDID"));
        assertFalse(url.contains("[-"));
        assertEquals("首页", ((TextView) web.findViewById(R.id.NavBar_title_TextView)).getText().toString());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.NavBar_Left_Button).getVisibility());
        waitFor("refresh icon", () -> web.findViewById(R.id.NavBar_Right_Button).getBackground() != null);
        web.findViewById(R.id.NavBar_Right_Button).performClick();
        assertEquals("refresh replaces the web view", 1, ((ViewGroup) web.findViewById(R.id.webView1)).getChildCount());

        // Routing, in order: #newwin_notoolbar opens a new browser, iscmd runs a command, Taobao
        // links stay in-app, a pinduoduo.com link goes to the system as ACTION_VIEW, other http
        // links open in-app, other schemes go to the system, and #finish closes the page.
        web.WebView_shouldOverrideUrlLoading(null, "http://127.0.0.1:8081/html_welcome.html#newwin_notoolbar");
        assertEquals("http://127.0.0.1:8081/html_welcome.html", waitForStart(Activity_Webview.class).getStringExtra("url"));
        web.WebView_shouldOverrideUrlLoading(null, "http://127.0.0.1:8081/iscmd_startdocmd_toast_你好#iscmd_end");
        waitForToast("你好");
        web.WebView_shouldOverrideUrlLoading(null, "https://s.taobao.com/search?q=1");
        assertEquals("https://s.taobao.com/search?q=1", waitForStart(Activity_Webview.class).getStringExtra("url"));
        web.WebView_shouldOverrideUrlLoading(null, "https://p.pinduoduo.com/abc");
        Intent pdd = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdd.getAction());
        assertEquals("https://p.pinduoduo.com/abc", pdd.getDataString());
        web.WebView_shouldOverrideUrlLoading(null, "https://example.com/page");
        assertEquals("https://example.com/page", waitForStart(Activity_Webview.class).getStringExtra("url"));
        web.WebView_shouldOverrideUrlLoading(null, "weixin://dl/scan");
        assertEquals("weixin://dl/scan", shadowOf(web).getNextStartedActivity().getDataString());
        web.WebView_shouldOverrideUrlLoading(null, "http://127.0.0.1:8081/x#finish");
        assertTrue(web.isFinishing());
    }

    @Test
    public void weexTabRendersRunsNavCommandsAndReloads() throws Exception {
        loadConfig();
        // Entry 1 is the 加油 weex page.
        ActivityController<Activity_tab_weex_1> c = Robolectric.buildActivity(Activity_tab_weex_1.class, new Intent().putExtra("id", 1)).setup();
        Activity_tab_weex_1 weex = c.get();
        ViewGroup body = weex.findViewById(R.id.body_view);
        waitFor("weex page", () -> texts(body).toString().contains("weex bundle: 加油"));
        assertEquals("加油", ((TextView) weex.findViewById(R.id.NavBar_title_TextView)).getText().toString());
        // In this config the left button runs the scan command.
        weex.findViewById(R.id.NavBar_Left_Button).performClick();
        waitForStart(Activity_SaoYiSao.class);
        WXSDKInstance first = weex.mWXSDKInstance;
        weex.findViewById(R.id.NavBar_Right_Button).performClick();
        waitForToast("刷新");
        assertNotSame(first, weex.mWXSDKInstance);
        // refreshTwiceWhileRendering's container must end up with one child, because the
        // superseded render is discarded.
        assertEquals("a replaced render is dropped", 1, refreshTwiceWhileRendering(weex).getChildCount());

        WXSDKInstance shown = weex.mWXSDKInstance;
        // Resuming before the reload interval keeps the same weex instance.
        c.pause().resume();
        assertSame("reloads only after its seconds", shown, weex.mWXSDKInstance);
        // The key is the prefix, the class name with [pkname] in place of the package, and tab id
        // 1. Storing a time 61 seconds in the past makes the next resume reload.
        String key = "onResumeNeedReload_second_[pkname].ui.loged.Activity_tab_weex_11";
        setSp(key, String.valueOf(System.currentTimeMillis() / 1000 - 61));
        c.pause().resume();
        assertNotSame(shown, weex.mWXSDKInstance);

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // On resume, a last known GPS fix is stored and put into the page URL as lbs_lat and
        // lbs_long.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        c.pause().resume();
        waitFor("stored fix", () -> sp("lbs_lat").equals("39.9"));
        assertTrue(weex.weexpc_jsurl.contains("lbs_lat=39.9&lbs_long=116.4"));
        // A change of 0.0005° latitude is about 55 m, below the 100 m threshold, so the stored fix
        // is kept.
        fix.setLatitude(39.9005);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        c.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a fix within 100 m is not stored", "39.9", sp("lbs_lat"));
    }
}
