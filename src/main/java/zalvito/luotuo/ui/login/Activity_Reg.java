/*
 * Runs the registration screen, reached from the login screen. Do_GetVcode checks the phone number
 * (11 characters starting with "1") and the password (6 to 20 characters), requests an SMS code
 * and, on success, starts a one-second countdown. A Handler and a Runnable drive that countdown
 * through Time_SMS_Count. Do_Login checks the same inputs plus a non-empty code and uses the
 * register button's label as an in-flight flag. It then sends myAPI.APP_Reg and on success writes
 * the same three stored keys as the login screen before opening Activity_Loged. Pressing back
 * returns to Activity_Login.
 */
package zalvito.luotuo.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.maning.mndialoglibrary.MProgressDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myAPI;
import zalvito.luotuo.cs.myApplication;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.MyImageLoad;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.ui.loged.Activity_Loged;

public class Activity_Reg extends AppCompatActivity {

Context context;
String Log_name = "Log_Activity_Reg";

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity__reg);
    context = this;
    // This is the countdown length in seconds, reset on every creation.
    RegSMSVCODEWaitTime = 60;

    myApplication my = (myApplication)getApplication();
    TextView textView_ico = findViewById(R.id.textView_ico_mobile);
    textView_ico.setTypeface(my.getFAFONT());
    textView_ico = findViewById(R.id.textView_ico_pwd);
    textView_ico.setTypeface(my.getFAFONT());
    textView_ico = findViewById(R.id.textView_ico_vcode);
    textView_ico.setTypeface(my.getFAFONT());

    String apploginimg = mySP.Prs_Get_String(context, "APPSP__app_c_login_ad_img","");
    if(apploginimg.startsWith("http")){
        // The placeholder background is removed before the remote image is loaded into the same
        // view.
        findViewById(R.id.imageview_top).setBackground(null);
        MyImageLoad.load_image_2_imageview(context, apploginimg, findViewById(R.id.imageview_top));
    }

}
public void Do_Back(View view){
    startActivity(new Intent(context, Activity_Login.class));
    finish();
}

private Dialog progressDialog;
public void Do_GetVcode(View view){
    // Time_SMS_Count is greater than 0 only while a countdown is running: SMS_SendOK sets it to 1
    // and the runnable returns it to 0.
    if(Time_SMS_Count > 0){//倒计时中不再发送
        return;}

    String mobile = ((EditText)findViewById(R.id.EditText_e164)).getText().toString().trim();
    String pwd = ((EditText)findViewById(R.id.EditText_PWD)).getText().toString().trim();

    // Only the length and the first character are checked, so for example "13800000000" passes.
    if(mobile.length()!=11){
        myAlertBox.Show_Alert(context,"提示","请输入手机号码","确定");
        return;}
    if(!mobile.startsWith("1")){
        myAlertBox.Show_Alert(context,"提示","手机号码必须为1开头","确定");
        return;}

    // A length of 5 or 21 is rejected, while 6 and 20 are accepted; because both sides of | are
    // always evaluated, this gives the same result as ||.
    if(pwd.length()<6 | pwd.length()>20){
        myAlertBox.Show_Alert(context,"提示","请输入密码(6-20位长度)","确定");
        return;}

    MProgressDialog.showProgress(this, "请稍后…");

    OkHttpClient client = new OkHttpClient();//1、获取okhttp请求对象
    // Only the phone number is sent for the code; the password is checked here but not sent.
    Request request = myAPI.APP_GetVcode(context, mobile);//2、获取request请求对象

    client.newCall(request).enqueue(new Callback() {//3、发起结果回调
        @Override
        public void onFailure(Call call, IOException e) {
            MProgressDialog.dismissProgress();
            // Loginerror also resets the register button's label, which is harmless when no
            // registration is in progress.
            runOnUiThread(()-> Loginerror("请检查手机网络") );
        }
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            MProgressDialog.dismissProgress();
            String strJson = response.body().string();
            Log.i(Log_name, strJson);
            if(!strJson.startsWith("{")){
                runOnUiThread(()-> Loginerror("网络错误，请稍后再试…") );
                return;
            }

            try {
                JSONObject JSON = new JSONObject(strJson);
                int errorcode = JSON.getInt("code");
                if(errorcode!=0){
                    String tips = JSON.getString("tips");
                    runOnUiThread(()-> Loginerror(tips) );
                    return;
                }

                // On success the server's tips text is shown as a toast and the countdown starts.
                String tips = JSON.getString("tips");
                runOnUiThread(()-> SMS_SendOK(tips) );

            } catch (JSONException ex) {
                runOnUiThread(()-> Loginerror("网络错误请稍后再试…3") );
            } catch (Exception ee) {
                runOnUiThread(()-> Loginerror("网络错误请稍后再试…2") );
            }

        }
    });

}


/**
 * Holds the last entered verification code, refreshed on each registration attempt.
 */
String user_vcode = "";
/**
 * The counter is 0 while idle and runs from 1 up to RegSMSVCODEWaitTime during a countdown.
 */
int Time_SMS_Count = 0,RegSMSVCODEWaitTime = 60;
@Override
public void onBackPressed() {
    // The default back action finishes this screen, and the login screen is then started
    // explicitly.
    super.onBackPressed();
    Log.i("", "onBackPressed");
    startActivity(new Intent(context, Activity_Login.class));
    finish();
}
public void SMS_SendOK(String tips){
    // Setting the counter to 1 at once blocks repeat taps; one second later the first tick raises
    // it to 2 and shows "58 s".
    Time_SMS_Count = 1;
    myAlertBox.Show_Toast(context,false,false, tips);
    // Removing any pending tick first keeps just one countdown chain posted.
    handler.removeCallbacks(runnable);
    handler.postDelayed(runnable, 1000);
}
public void Loginerror(String tips){

    ((Button)findViewById(R.id.button_reg)).setText("注册");

    myAlertBox.Show_Alert(context ,"失败", tips,"确定" ) ;
}
/**
 * Created along with the activity, so the ticks run on that thread and can update views directly.
 */
Handler handler = new Handler();
Runnable runnable = new Runnable(){
    @Override
    public void run() {
        Time_SMS_Count++;
        ((TextView)findViewById(R.id.textView_get_vcode)).setText("已发送.."+(RegSMSVCODEWaitTime-Time_SMS_Count)+" s");
        // At 60 the counter goes back to 0, which re-enables Do_GetVcode, and the label returns to
        // its send text.
        if(Time_SMS_Count >= RegSMSVCODEWaitTime){
            Time_SMS_Count = 0;
            ((TextView)findViewById(R.id.textView_get_vcode)).setText("发送验证码");
        }else {
            handler.postDelayed(this, 1000);
        }
    }
};

public void Do_Login(View view){

    // The label doubles as an in-flight flag: it is set at 475 and reset by Loginerror and
    // Login_Fail, and a successful registration finishes the screen with the label unchanged.
    if(((Button)findViewById(R.id.button_reg)).getText().equals("正在注册…")){
        return;
    }

    String mobile = ((EditText)findViewById(R.id.EditText_e164)).getText().toString().trim();
    String pwd = ((EditText)findViewById(R.id.EditText_PWD)).getText().toString().trim();
    user_vcode = ((EditText)findViewById(R.id.EditText_VCODE)).getText().toString().trim();

    // These checks are repeated because registration can be submitted without a code request in
    // this session.
    if(mobile.length()!=11){
        myAlertBox.Show_Alert(context,"提示","请输入手机号码","确定");
        return;}
    if(!mobile.startsWith("1")){
        myAlertBox.Show_Alert(context,"提示","手机号码必须为1开头","确定");
        return;}

    if(pwd.length()<6 | pwd.length()>20){
        myAlertBox.Show_Alert(context,"提示","请输入密码(6-20位长度)","确定");
        return;}

    if(user_vcode.length()<1){
        myAlertBox.Show_Alert(context, "提示", "请输入验证码", "确定");
        return;}

    MProgressDialog.showProgress(this, "请稍后…");
    ((Button)findViewById(R.id.button_reg)).setText("正在注册…");

    OkHttpClient client = new OkHttpClient();//1、获取okhttp请求对象
    Request request = myAPI.APP_Reg(context, mobile, pwd , user_vcode) ;//2、获取request请求对象

    client.newCall(request).enqueue(new Callback() {//3、发起结果回调
        @Override
        public void onFailure(Call call, IOException e) {
            MProgressDialog.dismissProgress();
            runOnUiThread(()-> Login_Fail("请检查手机网络") );
        }
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            MProgressDialog.dismissProgress();
            String strJson = response.body().string();
            Log.i(Log_name, "register response received, length " + strJson.length());
            if(!strJson.startsWith("{")){
                runOnUiThread(()-> Login_Fail("网络错误，请稍后再试…") );
                return;
            }

            try {
                JSONObject JSON = new JSONObject(strJson);
                int errorcode = JSON.getInt("code");
                // Server-reported errors go through Loginerror (title 失败), while transport and
                // parse errors go through Login_Fail (title 注册失败); both restore the button label.
                if(errorcode!=0){
                    String tips = JSON.getString("tips");
                    runOnUiThread(()-> Loginerror(tips) );
                    return;
                }

                String login_token = JSON.getString("login_token");

                mySP.Prs_Set_String(Activity_Reg.this.context, "User_UserID", mobile);
                // These are the same three keys that Activity_Login writes, and only the password
                // digest is stored.
                mySP.Prs_Set_String(Activity_Reg.this.context, "User_UserPWD", myPC.MD5(pwd));
                mySP.Prs_Set_String(Activity_Reg.this.context, "User_login_token", login_token);

                runOnUiThread(()-> LoginSuccess() );

            } catch (JSONException ex) {
                runOnUiThread(()-> Login_Fail("网络错误请稍后再试…3") );
            } catch (Exception ee) {
                runOnUiThread(()-> Login_Fail("网络错误请稍后再试…2") );
            }

        }
    });

}
public void LoginSuccess(){
    myAlertBox.Show_Toast(context,false,false,"登录成功");
    Intent intent = new Intent(context, Activity_Loged.class);
    intent.putExtra("isnewlogin",true);
    startActivity(intent);
    finish();
}
@Override
protected void onDestroy() {
    super.onDestroy();
    // Removes any pending countdown tick so it cannot touch views after the activity is destroyed.
    handler.removeCallbacks(runnable);
}
public void Login_Fail(String error){
    ((Button)findViewById(R.id.button_reg)).setText("注册");
    myAlertBox.Show_Alert(context,"注册失败", error,"确定");

}

}
