/*
 * Tests three JavaScript bridge screens by making from Java the calls their pages would make. They
 * then read the JavaScript the native side evaluates back in the web view. MyJBActivity registers
 * a JSBridge object under a name, and its call takes a method, JSON arguments and a callback name.
 * The two DWebView screens answer dsbridge calls by method name, either returning a value at once
 * or calling the callback stub named in "_dscbstub". One of those screens routes a fly.html page's
 * ajax requests through native HTTP.
 */
package zalvito.luotuo.ui.jsbdemo;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;
import zalvito.luotuo.AppTest;
import zalvito.luotuo.R;
import zalvito.luotuo.ui.javascriptinterface.JSBridge;
import zalvito.luotuo.ui.javascriptinterface.MyJBActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgesTest extends AppTest {
    @Test
    public void pageCallsReachNativeMethodsAndCallBack() {
        MyJBActivity screen = Robolectric.buildActivity(MyJBActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.mWebView);
        // The object that the screen registered under this interface name; the lookup is null if
        // nothing is registered.
        JSBridge bridge = (JSBridge) shadowOf(web).getJavascriptInterface("luotuohaochezhuapptest");
        bridge.call("JSBridge.showToast", "{\"msg\":\"来自页面\"}", "app.onToast");
        // The callback is evaluated with its name as a quoted JavaScript string.
        waitFor("callback", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"app.onToast\""));
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        // Whatever argument is passed, the reply carries the same fixed success message.
        bridge.call("JSBridge.getLocation", "where", "onLocation");
        waitFor("callback", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"onLocation\",{\"msg\":\"js 调用 native 成功！\"}"));
    }

    @Test
    public void dsBridgeAnswersByName() throws Exception {
        JavascriptCallNativeActivity screen = Robolectric.buildActivity(JavascriptCallNativeActivity.class).setup().get();
        DWebView web = screen.findViewById(R.id.webview);
        // A synchronous call returns dsbridge's JSON envelope, code 0, with the data echoed.
        assertEquals("{\"code\":0,\"data\":\"abc\"}", web.call("luotuohaochezhuapptest.syn", "{\"data\":\"abc\"}"));
        web.call("luotuohaochezhuapptest.asyn", "{\"data\":1,\"_dscbstub\":\"cb1\"}");
        // The asynchronous reply applies the stub named in _dscbstub to the result list.
        waitFor("answer", () -> "cb1.apply(null,[\"hello\"])".equals(shadowOf(web).getLastEvaluatedJavascript()));
        web.call("luotuohaochezhuapptest.getLocation", "{\"data\":{\"x\":1},\"_dscbstub\":\"cb2\"}");
        waitFor("answer", () -> "cb2.apply(null,[{\"x\":1}])".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void flyPageRequestsThroughNative() throws Exception {
        WrokWithFlyioTestActivity screen = Robolectric.buildActivity(WrokWithFlyioTestActivity.class).setup().get();
        DWebView web = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/fly.html", shadowOf(web).getLastLoadedUrl());
        // A GET to the local server is answered with status 200 and the page text.
        web.call("onAjaxRequest", "{\"data\":{\"method\":\"GET\",\"url\":\"http://127.0.0.1:8081/html_xieyi.html\",\"headers\":{\"Accept\":\"text/html\"}},\"_dscbstub\":\"onAnswer\"}");
        waitFor("answer", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onAnswer"));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"statusCode\":200") && answer.contains("用户协议"));
        web.call("onAjaxRequest", "{\"data\":{\"method\":\"POST\",\"url\":\"http://127.0.0.1:1/x\",\"data\":\"a=1\"},\"_dscbstub\":\"onFail\"}");
        // A refused connection still calls back, with statusCode 0.
        waitFor("failure", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onFail.apply(null,[{\"statusCode\":0"));
    }
}
