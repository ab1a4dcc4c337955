package zalvito.luotuo.ui.login;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import zalvito.luotuo.AppTest;
import zalvito.luotuo.R;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.ui.loged.Activity_Loged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class RegTest extends AppTest {
    private Activity_Reg open(String phone, String pwd, String vcode) {
        Activity_Reg reg = Robolectric.buildActivity(Activity_Reg.class).setup().get();
        ((EditText) reg.findViewById(R.id.EditText_e164)).setText(phone);
        ((EditText) reg.findViewById(R.id.EditText_PWD)).setText(pwd);
        ((EditText) reg.findViewById(R.id.EditText_VCODE)).setText(vcode);
        return reg;
    }

    @Test
    public void codeRegistersAccountThatLogsInAgain() {
        Activity_Reg reg = open("13900000001", "secret1", "");
        tap(content(reg), "发送验证码");
        waitForToast("验证码已发送");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已发送..57 s", ((TextView) reg.findViewById(R.id.textView_get_vcode)).getText().toString());
        ((EditText) reg.findViewById(R.id.EditText_VCODE)).setText(smsCode("13900000001"));
        reg.findViewById(R.id.button_reg).performClick();
        waitForStart(Activity_Loged.class);
        assertEquals("13900000001", sp("User_UserID"));
        assertNotEquals("secret1", sp("User_UserPWD"));

        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        assertEquals("13900000001", ((EditText) login.findViewById(R.id.EditText_e164)).getText().toString());
        ((EditText) login.findViewById(R.id.EditText_PWD)).setText("secret1");
        login.findViewById(R.id.imageButton_xyok).performClick();
        tap(content(login), "登录");
        waitForStart(Activity_Loged.class);
        assertEquals(myPC.MD5("secret1"), sp("User_UserPWD"));
    }

    @Test
    public void validatesInputAndShowsServerTips() throws Exception {
        Activity_Reg reg = open("1390000", "secret1", "1234");
        reg.findViewById(R.id.button_reg).performClick();
        waitForDialog("请输入手机号码");
        ((EditText) reg.findViewById(R.id.EditText_e164)).setText("23900000002");
        reg.findViewById(R.id.button_reg).performClick();
        waitForDialog("手机号码必须为1开头");
        ((EditText) reg.findViewById(R.id.EditText_e164)).setText("13900000002");
        ((EditText) reg.findViewById(R.id.EditText_PWD)).setText("12345");
        reg.findViewById(R.id.button_reg).performClick();
        waitForDialog("请输入密码(6-20位长度)");
        ((EditText) reg.findViewById(R.id.EditText_PWD)).setText("secret2");
        ((EditText) reg.findViewById(R.id.EditText_VCODE)).setText("");
        reg.findViewById(R.id.button_reg).performClick();
        waitForDialog("请输入验证码");
        api("dotype=getvcode&e164=13900000002");
        ((EditText) reg.findViewById(R.id.EditText_VCODE)).setText("000000".equals(smsCode("13900000002")) ? "111111" : "000000");
        reg.findViewById(R.id.button_reg).performClick();
        waitForDialog("验证码错误");
        assertEquals("注册", ((TextView) reg.findViewById(R.id.button_reg)).getText().toString());
        register("13900000003", "secret3");
        ((EditText) reg.findViewById(R.id.EditText_e164)).setText("13900000003");
        tap(content(reg), "发送验证码");
        waitForDialog("该手机号已注册");
    }

    @Test
    public void backReturnsToLogin() {
        Activity_Reg reg = open("", "", "");
        tap(content(reg), "返回登录");
        waitForStart(Activity_Login.class);
    }
}
