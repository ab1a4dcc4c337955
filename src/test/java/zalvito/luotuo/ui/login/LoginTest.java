package zalvito.luotuo.ui.login;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zalvito.luotuo.AppTest;
import zalvito.luotuo.R;
import zalvito.luotuo.cs.myApplication;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.ui.elsewin.Activity_Webview;
import zalvito.luotuo.ui.loged.Activity_Loged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class LoginTest extends AppTest {
    private Activity_Login open(String phone, String pwd) {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_e164)).setText(phone);
        ((EditText) login.findViewById(R.id.EditText_PWD)).setText(pwd);
        return login;
    }

    private void tick(Activity_Login login) {
        login.findViewById(R.id.imageButton_xyok).performClick();
    }

    @Test
    public void rightPasswordLogsInAndOpensTabs() throws Exception {
        register("13800000001", "secret1");
        Activity_Login login = open("13800000001", "secret1");
        tick(login);
        tap(content(login), "登录");
        waitForStart(Activity_Loged.class);
        assertEquals("13800000001", sp("User_UserID"));
        assertEquals(32, sp("User_login_token").length());
        assertSame(((myApplication) login.getApplication()).getFAFONT(),
                ((TextView) login.findViewById(R.id.textView_ico_pwd)).getTypeface());
    }

    @Test
    public void refusesWithoutAgreementInputOrRightPassword() throws Exception {
        register("13800000002", "secret2");
        Activity_Login login = open("", "");
        tap(content(login), "登录");
        waitForDialog("需要同意用户协议和隐私政策");
        tick(login);
        tap(content(login), "登录");
        waitForToast("请输入手机号码");
        ((EditText) login.findViewById(R.id.EditText_e164)).setText("13800000002");
        tap(content(login), "登录");
        waitForToast("请输入密码");
        ((EditText) login.findViewById(R.id.EditText_PWD)).setText("wrong");
        tap(content(login), "登录");
        waitForDialog("手机号或密码错误");
        withApiHost("http://127.0.0.1:1/", () -> {
            tap(content(login), "登录");
            waitForDialog("请检查手机网络");
        });
    }

    @Test
    public void linksOpenPagesRegisterAndPasswordHelp() {
        Activity_Login login = open("", "");
        tap(content(login), "《用户协议》");
        assertEquals(myConfige.APP_APIServerHost + "html_xieyi.html", waitForStart(Activity_Webview.class).getStringExtra("url"));
        tap(content(login), "《隐私政策》");
        assertEquals(myConfige.APP_APIServerHost + "html_yszc.html", waitForStart(Activity_Webview.class).getStringExtra("url"));
        setSp("APPSP__login_getpwd_docmd", "docmd_pagego_web_找回密码@http://127.0.0.1:8081/html_getpwd.html");
        tap(content(login), "忘记密码");
        assertEquals("找回密码", waitForStart(Activity_Webview.class).getStringExtra("title"));
        setSp("APPSP__reg_on", "0");
        tap(content(login), "注册");
        waitForDialog("请使用微信或支付宝扫码充值卡上的二维码进行注册");
        setSp("APPSP__reg_on", "1");
        tap(content(login), "注册");
        waitForStart(Activity_Reg.class);
    }
}
