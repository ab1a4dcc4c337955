/*
 * Hosts a Weex page whose script URL and title come from the launching intent, renders it into
 * body_view and forwards activity lifecycle events to the WXSDKInstance. Every render (init, the
 * refresh button, bind success) clears body_view, destroys the previous instance and starts a new
 * one, and onViewCreated attaches the new root view. Static entry points run third-party login,
 * bind or unbind through AlibcLogin and OkHttp, then use the static Mact to show errors, store
 * credentials or re-render on the UI thread. These static flows need onCreate to have set context
 * and Mact first.
 */
package zalvito.luotuo.ui.loged;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.maning.mndialoglibrary.MProgressDialog;
import com.saber.chentianslideback.SlideBackActivity;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.umeng.analytics.MobclickAgent;
import com.ut.device.UTDevice;

import fr.quentinklein.slt.LocationTracker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myAPI;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myNavBar;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.weex.CacheActivity;

public class Activity_brower_weex extends SlideBackActivity implements IWXRenderListener {
    private Unbinder unbinder;
    LocationClient mLocationClient;//百度定位
    /**
     * Set in onCreate to the newest instance. The static methods use it for toasts, dialogs and
     * preferences, because they have no instance of their own.
     */
    static Context context;
    LocationTracker locationTracker;
    WXSDKInstance mWXSDKInstance;
    /**
     * Points at the newest instance. Static callbacks that run on OkHttp background threads use it
     * to reach runOnUiThread, startActivity, finish and the activity's Weex fields.
     */
    static Activity_brower_weex Mact;
    static String Log_name="Log_Activity_brower_weex";
    /**
     * Starts empty and is filled from the "jsurl" extra in onCreate and in init. After init it
     * holds the converted URL, and the refresh button and bind success render that value without
     * reading the intent again.
     */
    String  weexpc_jsurl="";
    String view_title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brower_weex);
        this.unbinder = ButterKnife.bind(this);
        context=this;
        CacheActivity.addActivity(this);//加入 stack 以关闭
        Mact=this;
        this.setSlideBackDirection(SlideBackActivity.LEFT);//设置滑动返回的方向
        view_title=getString(R.string.app_name);//设置默认标题
        Intent intent=getIntent();
        weexpc_jsurl=intent.getStringExtra("jsurl");
        view_title=intent.getStringExtra("title");
        // The refresh icon on the right is shown only when a script URL was passed in.
        // Navbar_right handles its click.
        if(weexpc_jsurl.length()>0)//右侧按钮
        {
            myNavBar.Navbar_init(getWindow().getDecorView(),true,view_title,true,"ico_goback",true,"ico_shuaxin");
        }
        else
        {
            myNavBar.Navbar_init(getWindow().getDecorView(),true,view_title,true,"ico_goback",false,"");
        }
        // init reads the extras again and converts the URL, so the checks after this line see the
        // converted value, not the raw extra.
        init(false);
        // The logout runs after an asynchronous render has already been started. It only affects
        // the login SDK state, not the page being loaded.
        if(weexpc_jsurl.contains("_login.js"))//退出阿里
        {
            myDo.TB_logout();
        }

        // Only logs the device utdid and its MD5. Nothing else in this class reads them.
        String utdid= UTDevice.getUtdid(context);
        Log.i(Log_name,"Utdid:"+utdid+"   md5:"+myPC.MD5(utdid));
    }

                    @Override
                    protected void slideBackSuccess() {//实现这个方法会触发回滚动作
                        finish();
                    }
                    /**
                     * Takes a View, so it can be wired as a click handler for the navbar's back
                     * icon.
                     */
                    public void Navbar_goback(View view)
                    {
                        finish();
                    }
                    /**
                     * Re-renders the already converted weexpc_jsurl without reading the intent
                     * again. Unlike init, it does not return early on an empty URL.
                     */
                    public void Navbar_right(View view)
                    {
                        myAlertBox.Show_Toast(Activity_brower_weex.context,false,false,"刷新");
                        RelativeLayout body_view=findViewById(R.id.body_view);
                        // onViewCreated only appends views, so without this clear the old page
                        // would stay in the layout under the new one.
                        body_view.removeAllViews();
                        // The old instance is destroyed before its reference is overwritten, so it
                        // gets its lifecycle end.
                        if (mWXSDKInstance != null) mWXSDKInstance.onActivityDestroy();
                        mWXSDKInstance = new WXSDKInstance(Activity_brower_weex.this);
                        mWXSDKInstance.registerRenderListener(Activity_brower_weex.this);
                        mWXSDKInstance.renderByUrl("WXSample",weexpc_jsurl, null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
                    }
                    /**
                     * Each call starts from the raw intent extras, so a second call (for example
                     * after a location fix) converts the original URL again rather than the last
                     * result. An empty URL before or after conversion leaves the current body
                     * untouched.
                     */
                    private void init(Boolean fromLocation) {
                        Intent intent=getIntent();
                        weexpc_jsurl=intent.getStringExtra("jsurl");
                        view_title=intent.getStringExtra("title");
                        Log.i(Log_name,""+weexpc_jsurl);
                        if(weexpc_jsurl.length()>0)//文件地址转换
                        {
                            // Conversion happens only for a non-empty URL. The result is checked
                            // again below because the converter's output may itself be empty.
                            weexpc_jsurl=myDo.FM_WeexURL_FM_URL(Activity_brower_weex.context,weexpc_jsurl);
                            Log.i(Log_name,"weexpc_jsurl"+weexpc_jsurl);
                        }
                        if(weexpc_jsurl.length()<=0){
                            return;
                        }
                        // The placeholders are replaced with empty strings, so
                        // "a.js?lbs_lat=[-lbs_lat-]&lbs_long=[-lbs_long-]" becomes
                        // "a.js?lbs_lat=&lbs_long=". That still contains "lbs_lat=", so onResume
                        // starts a location request for it.
                        weexpc_jsurl=weexpc_jsurl.replace("[-lbs_lat-]","");
                        weexpc_jsurl=weexpc_jsurl.replace("[-lbs_long-]","");

                        RelativeLayout body_view=findViewById(R.id.body_view);
                        body_view.removeAllViews();
                        if (mWXSDKInstance != null) mWXSDKInstance.onActivityDestroy();
                        mWXSDKInstance = new WXSDKInstance(Activity_brower_weex.this);
                        mWXSDKInstance.registerRenderListener(Activity_brower_weex.this);
                        // APPEND_ASYNC renders in the background. The root view arrives later
                        // through onViewCreated, not from this call.
                        mWXSDKInstance.renderByUrl("WXSample",weexpc_jsurl, null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
                    }

                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        RelativeLayout body_view=findViewById(R.id.body_view);
                        body_view.addView(view);
                    }

                    /**
                     * The render-success, refresh and exception callbacks do nothing, so a render
                     * error leaves body_view empty with no message.
                     */
                    @Override
                    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

                    }

                    @Override
                    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

                    }

                    @Override
                    public void onException(WXSDKInstance instance, String errCode, String msg) {

                    }


                    @Override
                    protected void onResume() {
                        super.onResume();
                        // Umeng session tracking runs only when an app key is configured. onPause
                        // uses the same check, so the calls stay paired.
                        if(!myConfige.UM_appkey.equals("")) {
                            MobclickAgent.onResume(this);
                        }

                        if (mWXSDKInstance !=null)
                        {
                            mWXSDKInstance.onActivityResume();
                        }
                        // A fix is requested on every resume while the converted URL carries
                        // "lbs_lat=". The client started here is stopped again in onPause.
                        if(weexpc_jsurl.contains("lbs_lat="))
                        {
                            LBS();
                        }
                    }

                    @Override
                    protected void onPause() {
                        super.onPause();
                        if(!myConfige.UM_appkey.equals("")) {
                            MobclickAgent.onPause(this);
                        }
                        if (mWXSDKInstance !=null)
                        {
                            mWXSDKInstance.onActivityPause();
                        }
                        // onResume asks for a new fix
                        if (mLocationClient != null)
                        {
                            mLocationClient.stop();
                        }
                    }

                    @Override
                    protected void onStop() {
                        // Forwarded so the Weex page gets the stop event. The instance is kept for
                        // a later resume.
                        super.onStop();
                        if (mWXSDKInstance !=null)
                        {
                            mWXSDKInstance.onActivityStop();
                        }
                    }

                    @Override
                    protected void onDestroy() {
                        super.onDestroy();
                        // The instance's destroy is the last lifecycle event it receives. The
                        // static context and Mact still refer to this activity until another
                        // instance replaces them.
                        if (mWXSDKInstance !=null)
                        {
                            mWXSDKInstance.onActivityDestroy();
                        }
                    }




    //第三方授权事件
    public static void otAPP_1(String AppName,String otType){
        // Only "login", "bind" and "jcbind" are acted on, and any other value is ignored. A null
        // otType throws a NullPointerException from equals.
        if (otType.equals("login")){
            otAPP_Login(AppName);
        }
        else if (otType.equals("bind")){
            otAPP_Bind(AppName);
        }
        else if(otType.equals("jcbind"))//解除绑定
        {
            otAPP_JCBind(AppName);
        }
    }

    //阿里
    public static void otAPP_Login(String AppName)
    {
        // The "otapp_isok" preference is reset to empty at the start of each login attempt.
        mySP.Prs_Set_String(context,"otapp_isok","");//初始化
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // showLogin opens the SDK login screen. Its result comes back through onActivityResult and
        // CallbackContext, which then calls this callback.
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String OpenID, String name) {
                // The session is read after success because it supplies the avatar URL, expiry
                // time and topAuthCode that the callback arguments lack.
                Session session = alibcLogin.getSession();
                //OpenID淘宝ID，name是名称，TopAuthCode 用来调用淘宝接口
                Log.i(Log_name,"-openId-" + OpenID + "-LoginTime-" + session.topExpireTime + "[user]:nick=" + name +"头像"+ session.avatarUrl);
                Toast.makeText(context, "淘宝登录成功 ", Toast.LENGTH_LONG).show();
                MProgressDialog.showProgress(context,"请稍后…");
                //请求登录接口
                OkHttpClient client = new OkHttpClient();
                // myAPI builds the request from the openId, app name, nickname, an empty field,
                // the avatar and the auth code. It is sent asynchronously.
                Call call = client.newCall(myAPI.APP_Login_ByOTapp(context,OpenID,AppName, name, "", session.avatarUrl,session.topAuthCode));
                // OkHttp calls back on a background thread, so every dialog and activity action
                // goes through Mact.runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        MProgressDialog.dismissProgress();
                        Mact.runOnUiThread(() -> Loginerror("请检查手机网络…1"));
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        MProgressDialog.dismissProgress();
                        // The body can be read only once. A reply that does not start with "{" is
                        // treated as a network error without trying to parse it.
                        String str = response.body().string();
                        Log.i(Log_name,str);
                        if (!str.startsWith("{"))
                        {
                            Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…1"));
                        }
                        else {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // Both "userid" and "tips" are read before the code is checked. If
                                // either is missing, a JSONException is thrown and the "…3"
                                // message is shown even when code is 0.
                                final String tid=jsonObject.getString("userid");
                                final String tips=jsonObject.getString("tips");
                                if (jsonObject.getInt("code")!=0)
                                {
                                    Mact.runOnUiThread(() -> Loginerror(tips));
                                }
                                else
                                {
                                    // The stored password is "otapp_" plus the session's openId,
                                    // so openId "abc" gives "otapp_abc". It comes from
                                    // session.openId, not from the callback's OpenID argument.
                                    Mact.runOnUiThread(() ->  LoginSuccess(tid,"otapp_"+session.openId));
                                }

                            } catch (final JSONException e) {
                                Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…3"));
                            }
                            catch (Exception e)
                            {
                                Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…4"));
                            }
                        }
                    }
                });
            }
            @Override
            public void onFailure(int code, String msg) {
                //登录失败
                Toast.makeText(context, "登录失败 ", Toast.LENGTH_LONG).show();
                Log.i(Log_name,"登录失败-" + msg);
            }
        });
    }
    /**
     * Shows a modal alert with the message and a single confirm button, using the static context.
     */
    public static void Loginerror(String msg){//登陆错误
        myAlertBox.Show_Alert(context, "", msg,"确定");
    }
    /**
     * Saves both credentials to preferences and opens Activity_Loged with isnewlogin=true. It then
     * finishes this page so Back does not return to the login script.
     */
    public static void LoginSuccess(String UID,String UPWD){//登陆成功
        mySP.Prs_Set_String(context,"User_UserID", UID);
        mySP.Prs_Set_String(context,"User_UserPWD", UPWD);
        myAlertBox.Show_Toast(Activity_brower_weex.context,false,false,"登录成功");
        Intent Intent_Loged=new Intent(Activity_brower_weex.context, Activity_Loged.class);
        Intent_Loged.putExtra("isnewlogin",true);
        Mact.startActivity(Intent_Loged);
        Mact.finish();
    }
    //阿里绑定
    public static void otAPP_Bind_Success(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        RelativeLayout body_view=Mact.findViewById(R.id.body_view);
        body_view.removeAllViews();
        if (Mact.mWXSDKInstance != null) Mact.mWXSDKInstance.onActivityDestroy();
        Mact.mWXSDKInstance = new WXSDKInstance(Activity_brower_weex.context);
        Mact.mWXSDKInstance.registerRenderListener(Mact);
        Mact.mWXSDKInstance.renderByUrl("WXSample",Mact.weexpc_jsurl, null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
    }
    /**
     * Follows the same path as otAPP_Login but calls APP_OTappBD without the auth code. The reply
     * needs only "code" and "tips", and success re-renders the page instead of logging in.
     */
    public  static void otAPP_Bind(String AppName)
    {
        mySP.Prs_Set_String(context,"otapp_isok","");//初始化
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String OpenID, String name) {
                Session session = alibcLogin.getSession();
                //OpenID淘宝ID，name是名称
                Log.i(Log_name,"-UserId-" + OpenID + "-LoginTime-" + session.topExpireTime + "[user]:nick=" + name +"头像"+ session.avatarUrl);
                Toast.makeText(context, "淘宝登录成功 ", Toast.LENGTH_LONG).show();
                MProgressDialog.showProgress(context,"请稍后…");
                //请求绑定接口
                OkHttpClient client = new OkHttpClient();
                Call call = client.newCall(myAPI.APP_OTappBD(context,OpenID,AppName, name, "", session.avatarUrl));
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        MProgressDialog.dismissProgress();
                        Mact.runOnUiThread(() -> Loginerror("请检查手机网络…1"));
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        MProgressDialog.dismissProgress();
                        String str = response.body().string();
                        Log.i(Log_name,str);
                        if (!str.startsWith("{"))
                        {
                            Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…1"));
                        }
                        else {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                final String tips=jsonObject.getString("tips");
                                if (jsonObject.getInt("code")!=0)
                                {
                                    Mact.runOnUiThread(() -> Loginerror(tips));
                                }
                                else
                                {
                                    Mact.runOnUiThread(() -> otAPP_Bind_Success("绑定成功"));
                                }
                            }
                            catch (final JSONException e) {
                                Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…3"));
                            }
                            catch (Exception e)
                            {
                                Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…4"));
                            }
                        }
                    }
                });
            }
            @Override
            public void onFailure(int code, String msg) {
                //登录失败
                Toast.makeText(context, "失败 ", Toast.LENGTH_LONG).show();
                Log.i(Log_name,"失败-" + msg);
            }
        });
    }
    //解除绑定
    public static void otAPP_JCBind(String AppName)
    {
        MProgressDialog.showProgress(context,"请稍后…");
        //请求解绑接口
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(myAPI.APP_OTappJCBD(context,AppName));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MProgressDialog.dismissProgress();
                Mact.runOnUiThread(() -> Loginerror("请检查手机网络…1"));
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                MProgressDialog.dismissProgress();
                String str = response.body().string();
                Log.i(Log_name,str);
                if (!str.startsWith("{"))
                {
                    Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…1"));
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        final String tips=jsonObject.getString("tips");
                        if (jsonObject.getInt("code")!=0)
                        {
                            Mact.runOnUiThread(() -> Loginerror(tips));
                        }
                        else
                        {
                            Mact.runOnUiThread(() -> otAPP_Bind_Success("解除绑定成功"));
                        }
                    }
                    catch (final JSONException e) {
                        Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…3"));
                    }
                    catch (Exception e)
                    {
                        Mact.runOnUiThread(() -> Loginerror("网络错误请稍后再试…4"));
                    }
                }
            }
        });
    }

    //登陆退回
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        // Forwarding is required for the AlibcLogin callbacks in the static flows to fire, because
        // the SDK's login screen returns its result here. super is not called.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Creates a new LocationClient on each call and asks for coordinates only, without address
     * lookup. onPause stops the newest client.
     */
    public void LBS()
    {
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(false);//可选，设置是否需要地址信息
        mLocationClient.setLocOption(option);
        //注册监听
        mLocationClient.registerLocationListener(new BDAbstractLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
                Activity_brower_weex.this.mLocationClient.stop();
                Log.i(Log_name,"经纬度：" + location.getLongitude() + "," + location.getLatitude());
                //保存定位时间
                runOnUiThread(() -> mySP.Prs_Set_String(context,"APPSP_LBS_Last", ""+System.currentTimeMillis() / 1000));
                //保存结果
                runOnUiThread(() -> mySP.Prs_Set_String(context,"lbs_lat", ""+location.getLatitude()));
                runOnUiThread(() -> mySP.Prs_Set_String(context,"lbs_long", ""+location.getLongitude()));

                //刷新当前页面
                init(true);
            }
        });
        mLocationClient.start();
    }
}
