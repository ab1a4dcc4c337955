/*
 * Checks that external callbacks lead to the right screens and messages: scan results from the
 * capture activity, WeChat pay responses and entry requests, the WeChat refresh receiver, and the
 * Alipay web proxy.
 */
package zalvito.luotuo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalvito.luotuo.ui.elsewin.Activity_SaoYiSao;
import zalvito.luotuo.ui.elsewin.AliSdkWebViewProxyActivity;
import zalvito.luotuo.ui.loged.Activity_brower_weex;
import zalvito.luotuo.wxapi.AppRegister;
import zalvito.luotuo.wxapi.WXEntryActivity;
import zalvito.luotuo.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallbacksTest extends AppTest {
    /**
     * Builds the scan activity, asserts it asked CaptureActivity for a result, then feeds back the
     * given result_type and result_string as an OK result.
     */
    private Activity_SaoYiSao scan(int type, String text) {
        Activity_SaoYiSao scan = Robolectric.buildActivity(Activity_SaoYiSao.class).setup().get();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("result_type", type).putExtra("result_string", text));
        return scan;
    }

    @Test
    public void scannedCodeRunsTheServersCommand() {
        // The config is loaded first, as at app start, before any scan is resolved.
        loadConfig();
        // A code the server recognizes opens Activity_brower_weex titled from the server's answer
        // and finishes the scan activity.
        Activity_SaoYiSao known = scan(1, "luotuo://station/1001");
        assertEquals("骆驼加油站", waitForStart(Activity_brower_weex.class).getStringExtra("title"));
        assertTrue(known.isFinishing());
        // An unrecognized code shows a dialog instead.
        scan(1, "https://unknown.example/qr");
        waitForDialog("无法识别的二维码");
        // Empty text with type 1 gives the failure toast and finishes the scan screen.
        Activity_SaoYiSao empty = scan(1, "");
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        // Reset so the next assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        // Result type 2 also gives the failure toast.
        scan(2, "");
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayResultAndMessages() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // Cancel and the unknown code -5 each get their own message, and the second one echoes the
        // code.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.onResp(resp);
        waitForDialog("支付失败，您已取消支付");
        resp.errCode = -5;
        pay.onResp(resp);
        waitForDialog("支付失败，支付结果：-5");
        // pay_mode is set before the success response because it decides where success leads;
        // mall_buy leads to the mall orders page.
        setSp("pay_mode", "mall_buy");
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        pay.onResp(resp);
        tapInDialog("确定");
        Intent orders = waitForStart(Activity_brower_weex.class);
        assertEquals("商城订单", orders.getStringExtra("title"));
        // The orders intent is then launched to check that its bundle text reaches body_view.
        Activity_brower_weex page = Robolectric.buildActivity(Activity_brower_weex.class, orders).setup().get();
        waitFor("orders page", () -> texts(page.findViewById(R.id.body_view)).toString().contains("weex bundle: 商城订单"));
        assertTrue(pay.isFinishing());

        // wx_req show toasts wx_ext_info, and get opens Activity_Main.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_req", "show").putExtra("wx_ext_info", "来自微信")).setup();
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_req", "get")).setup();
        waitForStart(Activity_Main.class);
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The manifest must register AppRegister for the refresh action; get(0) throws if no
        // receiver matches.
        assertEquals(AppRegister.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);
    }

    @Test
    public void aliProxyShowsItsPage() {
        AliSdkWebViewProxyActivity proxy = Robolectric.buildActivity(AliSdkWebViewProxyActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:8081/html_yszc.html")).setup().get();
        assertEquals("http://127.0.0.1:8081/html_yszc.html", shadowOf((WebView) proxy.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
