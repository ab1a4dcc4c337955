package zalvito.luotuo.ui.loged;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalvito.luotuo.AppTest;
import zalvito.luotuo.R;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.ui.elsewin.Activity_Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeexPageTest extends AppTest {
    private Activity_brower_weex open(String title, String jsurl) {
        loadConfig();
        Activity_brower_weex page = Robolectric.buildActivity(Activity_brower_weex.class,
                new Intent().putExtra("title", title).putExtra("jsurl", jsurl)).setup().get();
        waitFor("weex page", () -> texts(page.findViewById(R.id.body_view)).toString().contains("weex bundle"));
        return page;
    }

    @Test
    public void rendersRefreshesAndLogsInWithTaobao() throws Exception {
        Activity_brower_weex page = open("搜索", "page_list_search.js?[-UrlParam-]");
        assertTrue(page.weexpc_jsurl.startsWith("http://127.0.0.1:8081/weex/page_list_search.js?user_id="));
        assertTrue(texts(content(page)).contains("搜索"));
        WXSDKInstance first = page.mWXSDKInstance;
        page.findViewById(R.id.NavBar_Right_Button).performClick();
        waitForToast("刷新");
        assertNotSame(first, page.mWXSDKInstance);
        assertEquals("a replaced render is dropped", 1, refreshTwiceWhileRendering(page).getChildCount());
        Activity_brower_weex.otAPP_1("taobao", "login");
        assertTrue(waitForStart(Activity_Loged.class).getBooleanExtra("isnewlogin", false));
        assertEquals("tb_local-taobao-user", sp("User_UserID"));
        assertEquals("otapp_local-taobao-user", sp("User_UserPWD"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindsAndUnbindsTaobaoOnTheServer() throws Exception {
        setSp("User_UserID", "13400000001");
        setSp("User_login_token", register("13400000001", "secret1"));
        Activity_brower_weex page = open("我的", "page_wenzhang.js?[-UrlParam-]");
        myDo.DoCMD(page, "docmd_otapp_bd@taobao", "", "", "", 0, 0, 0, false, false, false);
        waitForToast("绑定成功");
        myDo.DoCMD(page, "docmd_otapp_jcbd@taobao", "", "", "", 0, 0, 0, false, false, false);
        tapInDialog("确认解除");
        waitForToast("解除绑定成功");
        myDo.DoCMD(page, "docmd_otapp_jcbd@taobao", "", "", "", 0, 0, 0, false, false, false);
        tapInDialog("确认解除");
        waitForDialog("尚未绑定");
        setSp("User_login_token", "stale");
        Activity_brower_weex.otAPP_1("taobao", "bind");
        waitForDialog("请先登录");
    }

    @Test
    public void moduleMethodsDoWhatTheyName() throws Exception {
        Activity_brower_weex page = open("券", "page_spinfo.js?[-UrlParam-]");
        WXSDKInstance weex = page.mWXSDKInstance;
        weex.callModule("appWXModule", "weex_docmd", "docmd_toast_来自页面");
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        weex.callModule("appWXModule", "weex_printLog", "日志");
        assertEquals("日志", ShadowToast.getTextOfLatestToast());
        weex.callModule("appWXModule", "weex_getcoupon", 1, "{\"coupon\":{\"_sp_coupon_url\":\"https://uland.taobao.com/coupon?id=1\"}}");
        assertEquals(Activity_Webview.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        weex.callModule("appWXModule", "weex_getcoupon", 2, "{\"mall\":\"天猫\",\"coupon\":{\"_sp_coupon_tkl\":\"￥abc￥\",\"_sp_coupon_shorturl\":\"\"}}");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥abc￥", clip.getPrimaryClip().getItemAt(0).getText().toString());
        tapInDialog("打开淘宝/天猫");
        assertEquals("https://h5.m.taobao.com/bcec/downloadTaobao.html", shadowOf(page).getNextStartedActivity().getDataString());
        weex.callModule("appWXModule", "weex_getcoupon", 2, "{\"mall\":\"拼多多\",\"coupon\":{\"_sp_coupon_tkl\":\"\"}}");
        waitForDialog("没有获取到淘口令");
        weex.callModule("appWXModule", "weex_getcoupon", 3, "{\"share\":{\"_title\":\"好券\",\"_msg\":\"快来\",\"_img\":\"\",\"_link\":\"https://example.com/q\"}}");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        weex.callModule("appWXModule", "share", "分享", "内容", "https://example.com/s", "");
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("内容\nhttps://example.com/s", share.getStringExtra(Intent.EXTRA_TEXT));
        weex.callModule("appWXModule", "login_e164_getvcode", "13400000002");
        waitFor("SMS code", () -> smsCode("13400000002") != null);
        weex.callModule("appWXModule", "weex_longinok", "13400000003", "pwd3", "co1");
        assertEquals("co1", sp("User_CO_ID"));
        assertEquals(Activity_Loged.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        Activity_brower_weex other = open("登录", "page_login.js");
        assertTrue("a login page signs Taobao out", !AlibcLogin.getInstance().isLogin());
        other.mWXSDKInstance.callModule("appWXModule", "weex_regok", "13400000004", "pwd4");
        assertEquals(myPC.MD5("pwd4"), sp("User_UserPWD"));
        Activity_brower_weex third = Robolectric.buildActivity(Activity_brower_weex.class,
                new Intent().putExtra("title", "t").putExtra("jsurl", "")).setup().get();
        new WXSDKInstance(third).callModule("appWXModule", "finishActivity");
        assertTrue(third.isFinishing());
    }
}
