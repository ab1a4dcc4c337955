/*
 * Runs the login screen, and opening it ends any saved session. onCreate clears the stored
 * password digest and token, then init loads an optional top image and fills the phone field with
 * the last saved user ID. Do_Login first requires the agreement toggle, whose state lives in the
 * ImageButton's tag and is flipped by Do_XieYi_OK, then requires non-empty inputs and sends
 * myAPI.APP_Login on a background thread. On code 0 it stores the ID, an MD5 digest of the
 * password and the token, then opens Activity_Loged. Analytics pause and resume calls are made
 * only when UM_appkey is non-empty.
 */
package zalvito.luotuo.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.maning.mndialoglibrary.MProgressDialog;
import com.umeng.analytics.MobclickAgent;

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
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.MyImageLoad;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.ui.loged.Activity_Loged;

public class Activity_Login extends AppCompatActivity {

/**
 * Set to this in onCreate; the network callbacks and dialogs below use it.
 */
Context context;
String Log_name = "Log_Activity_Login";

/**
 * Holds the binding returned by ButterKnife.bind in onCreate.
 */
private Unbinder unbinder;//butterknife

/**
 * Both fields are null until ButterKnife.bind runs; Activity_Login_ViewBinding assigns them.
 */
@BindView(R.id.EditText_e164) EditText editText_phone;
@BindView(R.id.EditText_PWD) EditText editText_pwd;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity__login);
    // Binding must come before init, because init writes into editText_phone.
    unbinder = ButterKnife.bind(this);//BINDVIEW
    context = this;

    // Both keys are emptied on every creation, so any later read of them sees empty values until a
    // login succeeds.
    mySP.Prs_Set_String(context, "User_UserPWD", "");
    mySP.Prs_Set_String(context, "User_login_token", "");

    init();

    myApplication my = (myApplication)getApplication();
    TextView textView_ico = findViewById(R.id.textView_ico_mobile);
    textView_ico.setTypeface(my.getFAFONT());
    textView_ico = findViewById(R.id.textView_ico_pwd);
    textView_ico.setTypeface(my.getFAFONT());


}
public void init(){
    // Only a stored value starting with "http" is loaded; the empty default skips loading and
    // leaves the layout's image.
    String apploginimg = mySP.Prs_Get_String(context, "APPSP__app_c_login_ad_img","");
    if(apploginimg.startsWith("http")){
        MyImageLoad.load_image_2_imageview(context, apploginimg, findViewById(R.id.imageview_top) );
    }

    // This is the normalized phone number saved by the last successful login, or empty if there
    // was none.
    String User_UserID = mySP.Prs_Get_String(context, "User_UserID", "");
    editText_phone.setText(User_UserID);

}
public void Navbar_right(View view) {



}

public void Navbar_goback(View view) {
}

public void Do_Login(View view){

    // A null tag means the box was never tapped, and "0" means it was unticked again; both show
    // the same alert, and only "1" lets the login go on.
    ImageButton imageButton_xyok = findViewById(R.id.imageButton_xyok);
    if( imageButton_xyok.getTag() == null){
        myAlertBox.Show_Alert(context,"提示","需要同意用户协议和隐私政策","确定");
        return;
    }
    if(imageButton_xyok.getTag().toString().equals("1")) {
    }else{
        myAlertBox.Show_Alert(context,"提示","需要同意用户协议和隐私政策","确定");
        return;
    }

    // Trimmed and lowercased, and this same value is later saved as User_UserID.
    String mobile = editText_phone.getText().toString().trim().toLowerCase();
    String pwd = editText_pwd.getText().toString().trim();

    // Only emptiness is checked here, unlike the 11-digit rule on the registration screen.
    if(mobile.length()<1){
        myAlertBox.Show_Toast(context,true,true,"请输入手机号码");
        return;
    }

    if(pwd.length()<1){
        myAlertBox.Show_Toast(context,true,true,"请输入密码");
        return;
    }

    MProgressDialog.showProgress(this, "请稍后…");


    OkHttpClient client = new OkHttpClient();//1、获取okhttp请求对象
    Request request = myAPI.APP_Login(context, mobile, pwd) ;//2、获取request请求对象

    // OkHttp runs these callbacks off the UI thread, so every dialog, alert and navigation below
    // goes through runOnUiThread.
    client.newCall(request).enqueue(new Callback() {//3、发起结果回调
        @Override
        public void onFailure(Call call, IOException e) {
            // The progress dialog is dismissed before any branch, so it closes on every outcome.
            MProgressDialog.dismissProgress();
            runOnUiThread(()-> Loginerror("请检查手机网络") );
        }
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            MProgressDialog.dismissProgress();
            String strJson = response.body().string();
            Log.i(Log_name, "login response received, length " + strJson.length());
            // A body not starting with "{", such as an HTML error page, is treated as a network
            // error without any attempt to parse it.
            if(!strJson.startsWith("{")){
                runOnUiThread(()-> Loginerror("网络错误，请稍后再试…") );
                return;
            }

            try {
                JSONObject JSON = new JSONObject(strJson);
                // A missing "code", "tips" or "login_token" throws JSONException and ends in the
                // "…3" alert.
                int errorcode = JSON.getInt("code");
                if(errorcode!=0){
                    String tips = JSON.getString("tips");
                    runOnUiThread(()-> Loginerror(tips) );
                    return;
                }

                String login_token = JSON.getString("login_token");

                mySP.Prs_Set_String(Activity_Login.this.context, "User_UserID", mobile);
                // The plain password is never persisted; only its digest is written.
                mySP.Prs_Set_String(Activity_Login.this.context, "User_UserPWD", myPC.MD5(pwd));//只存摘要，启动时只看是否为空
                mySP.Prs_Set_String(Activity_Login.this.context, "User_login_token", login_token);

                runOnUiThread(()-> LoginSuccess() );

            } catch (JSONException ex) {
                // The trailing "3" marks JSON parse failures and the "2" at 160 marks any other
                // exception, so the two can be told apart.
                runOnUiThread(()-> myAlertBox.Show_Alert(context,"","网络错误请稍后再试…3","确定") );
            } catch (Exception ee) {
                runOnUiThread(()-> myAlertBox.Show_Alert(context,"","网络错误请稍后再试…2","确定") );
            }

        }
    });


}
public void Loginerror(String tips){
    myAlertBox.Show_Alert(context ,"", tips,"确定" ) ;
}
public void LoginSuccess(){
    myAlertBox.Show_Toast(context,false,false,"登录成功");
    Intent intent = new Intent(context, Activity_Loged.class);
    // finish() afterwards removes the login screen from the back stack.
    intent.putExtra("isnewlogin",true);
    startActivity(intent);
    finish();
}

public void Do_GoReg(View view){

    // Registration opens only when APPSP__reg_on starts with "1"; with the default "0" the user is
    // told to scan a card instead.
    if(mySP.Prs_Get_String(context, "APPSP__reg_on", "0").startsWith("1")){
        startActivity(new Intent(context, Activity_Reg.class));
        finish();
    }else{

        myAlertBox.Show_Alert(context, "请扫码注册", "请使用微信或支付宝扫码充值卡上的二维码进行注册", "确定");

    }

}

public void Do_GetPwd(View view){
    // What this does depends entirely on the stored command string, which is passed to myDo.DoCMD,
    // and an empty string is passed when none is stored.
    myDo.DoCMD(context,mySP.Prs_Get_String(context, "APPSP__login_getpwd_docmd", ""), "", "","", -1,-1,-1,    false,false,false);
}
@Override
public void onPause () {
    super.onPause();
    //友盟统计
    if(myConfige.UM_appkey.length()>0)
    {
        MobclickAgent.onPause(this);
    }
}
@Override
protected void onResume() {
    super.onResume();

    if(myConfige.UM_appkey.length()>0)
    {
        //友盟统计
        MobclickAgent.onResume(this);
    }

}

public void Do_XieYi(View view){
    // The page name is appended straight to APP_APIServerHost, so the host value must already hold
    // any path separator.
    myDo.OpenAPPBrower(context,"用户协议" , myConfige.APP_APIServerHost+"html_xieyi.html");
}
public void Do_XieYi_YSZC(View view){
    myDo.OpenAPPBrower(context,"隐私政策" , myConfige.APP_APIServerHost+"html_yszc.html");
}

/**
 * The tag cycles from null to "1" (ticked), from "1" to "0" (unticked) and from "0" to "1", and
 * each step sets the matching check image that Do_Login relies on.
 */
public void Do_XieYi_OK(View view){
//同意
    ImageButton imageButton_xyok = (ImageButton)view;
    if( imageButton_xyok.getTag() == null){
        imageButton_xyok.setTag("1");
        imageButton_xyok.setImageResource(R.drawable.wx__btn_check_on_normal);
    }else if(imageButton_xyok.getTag().toString().equals("1")) {
        imageButton_xyok.setTag("0");
        imageButton_xyok.setImageResource(R.drawable.wx__btn_check_off_disable);

    }else{
        imageButton_xyok.setTag("1");
        imageButton_xyok.setImageResource(R.drawable.wx__btn_check_on_normal);
    }
}

}
