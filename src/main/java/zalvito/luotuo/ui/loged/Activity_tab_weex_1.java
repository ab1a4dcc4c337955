/*
 * Shows one app tab as a Weex page. init reads the tab's settings by the "id" extra, stores the
 * nav-button commands and renders the converted "_link" through a new WXSDKInstance, whose root
 * view onViewCreated puts into body_view. onResume calls init(true), which re-renders only when
 * the tab sets "_onResumeNeedReload" and its "_onResumeNeedReload_second" interval has passed
 * since the time saved under a per-tab key. If the URL holds "lbs_lat=", onResume also requests
 * one location fix; a move of over 100 m from the stored point saves the new point and re-renders.
 * Activity lifecycle calls are forwarded to the current instance.
 */
package zalvito.luotuo.ui.loged;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.umeng.analytics.MobclickAgent;

import fr.quentinklein.slt.LocationTracker;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myNavBar;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.weex.CacheActivity;

public class Activity_tab_weex_1 extends AppCompatActivity implements IWXRenderListener {

    Context context;

    /**
     * Replaced by init on every render after the previous one is destroyed; the lifecycle methods
     * forward to whichever instance is current.
     */
    WXSDKInstance mWXSDKInstance;

    String Log_name = "Log_Activity_tab_weex_1";
    private Unbinder unbinder;//黄油刀解绑
    LocationTracker locationTracker;

    /**
     * Keeps its last value when init(true) returns early, so onResume's location check still sees
     * the last rendered URL.
     */
    String weexpc_jsurl = "";

    /**
     * Created anew by each LBS call and held here so onPause can stop it.
     */
    LocationClient client;

    //左右键的执行命令
    String NavBtnDocmd_L = "";
    /**
     * Commands for the nav buttons, taken from the tab settings; an empty string leaves that
     * button with no action.
     */
    String NavBtnDocmd_R = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_weex_1);

        //黄油刀绑定
        unbinder = ButterKnife.bind(this);

        context = this;

        //管理界面
        CacheActivity.addActivity(this);

        // Resets the saved time of the last accepted location fix to 0 each time the screen is
        // created.
        mySP.Prs_Set_String(context, "APPSP_LBS_Last", "0");

        // false means a full load: login data is uploaded and the page renders without the
        // reload-timer check.
        init(false);
    }

    /**
     * is_resume is true only from onResume; the reload button and a location change pass false.
     */
    final void init(boolean is_resume) {
        //接收传过来的值
        Intent get_intent = getIntent();

        int this_id = get_intent.getIntExtra("id", -1);
        Log.i(Log_name, "" + this_id);

        if (!is_resume) {
            if (myDo.TB_isloged()) {
                //如果上次登陆成功了
                Session session = AlibcLogin.getInstance().getSession();
                //上传数据，绑定
                myDo.upload_user_tbinfo(context, session.openId, session.nick, session.avatarUrl, session.topAuthCode);
            }
        }

        if (this_id >= 0) {
            JSONArray acts = JSONArray.parseArray(mySP.Prs_Get_String(context, "APPSP__AC_TabActivity", ""));
            JSONObject json = (JSONObject) acts.get(this_id);

            // Seconds since the epoch; the key joins "_view" and the id, so view "home" with id 2
            // gives "onResumeNeedReload_second_home2".
            long this_time = System.currentTimeMillis() / 1000;
            //存储的“刷新时间(秒)”的名称
            String sp_name = "onResumeNeedReload_second_" + json.getString("_view") + get_intent.getIntExtra("id", -1);

            if (is_resume) {
                //如果回来时的动作
                if (!json.getBoolean("_onResumeNeedReload")) {
                    //不需要刷新
                    return;
                }

                //获得上次刷新时间
                long time_last = Long.parseLong(mySP.Prs_Get_String(context, sp_name, "0"));
                //指定时间内刷新
                long sp_second = json.getIntValue("_onResumeNeedReload_second");
                Log.i(Log_name, "_onResumeNeedReload " + sp_name + "=" + time_last + ";_onResumeNeedReload_second=" + sp_second);
                // Example: now 1000, interval 300, last reload 800: 700 < 800, so it returns; with
                // last reload 600 it reloads and saves 1000.
                if (this_time - sp_second < time_last) {
                    //如果没到刷新时间
                    return;
                }
            }

            //如果需要刷新动作，或则是第一次读取
            mySP.Prs_Set_String(context, sp_name, this_time + "");

            weexpc_jsurl = json.getString("_link");
            Log.i(Log_name, "weexpc_jsurl 0 "+weexpc_jsurl);

            weexpc_jsurl = myDo.FM_WeexURL_FM_URL(context, weexpc_jsurl);
            Log.i(Log_name, "weexpc_jsurl 1 "+weexpc_jsurl);


            //获得动作
            NavBtnDocmd_L = json.getString("_navbar_leftbtn_docmd");
            NavBtnDocmd_R = json.getString("_navbar_rightbtn_docmd");

            myNavBar.Navbar_init(
                    getWindow().getDecorView(),
                    json.getBoolean("_show_navbar"),
                    json.getString("_title"),
                    json.getBoolean("_navbar_leftbtn_show"),
                    json.getString("_navbar_leftbtn_img"),
                    json.getBoolean("_navbar_rightbtn_show"),
                    json.getString("_navbar_rightbtn_img")
            );
        } else {
            myNavBar.Navbar_init(
                    getWindow().getDecorView(),
                    true,
                    getString(R.string.app_name),
                    false,
                    "",
                    false,
                    "ico_shuaxin"
            );
        }


        // With no tab index or an empty link nothing is rendered and the current content stays.
        if (weexpc_jsurl.length() <= 0) return;//如果没有指定JS地址


        // Any placeholder still present is removed, leaving for example "lbs_lat=" with an empty
        // value.
        weexpc_jsurl = weexpc_jsurl.replace("[-lbs_lat-]", "");
        weexpc_jsurl = weexpc_jsurl.replace("[-lbs_long-]", "");


        RelativeLayout mContainer = findViewById(R.id.body_view);
        // Old views are cleared and the old instance destroyed before a new one renders, so a
        // refresh replaces the page instead of adding a second one.
        mContainer.removeAllViews();


        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        mWXSDKInstance = new WXSDKInstance(this);
        // The listener makes onViewCreated add the rendered root view to body_view.
        mWXSDKInstance.registerRenderListener(this);

        mWXSDKInstance.renderByUrl("WXSample", weexpc_jsurl, null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);

    }


    /**
     * 顶部栏返回事件
     */
    public void Navbar_goback(View v) {
        //执行动作
        if (NavBtnDocmd_L.length() > 0) {
            // Unlike the web tab, the left button does not close the screen; it only runs its
            // configured command.
            myDo.DoCMD(context, NavBtnDocmd_L, "", "", "", 0, 0, 0, false, false, false);
        }
    }

    /**
     * 顶部栏右键事件
     */
    public void Navbar_right(View v) {
        if (NavBtnDocmd_R.length() > 0) {
            //执行动作
            if(NavBtnDocmd_R.equals("reload")){
                // "reload" is handled here as a full init(false) instead of going to myDo.DoCMD.
                myAlertBox.Show_Toast(context, false, false, "刷新");

                init(false);

            }else{
                myDo.DoCMD(context, NavBtnDocmd_R, "", "", "", 0, 0, 0, false, false, false);

            }
        }
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        RelativeLayout mContainer = findViewById(R.id.body_view);
        mContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render errors are only logged.
        Log.i(Log_name, errCode + "--" + msg);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onResume(this);          //统计时长
        }

        if (mWXSDKInstance != null) {
            // The instance is told of the resume before init(true) may replace it.
            mWXSDKInstance.onActivityResume();
        }

        //重新刷新页面
        init(true);

        // weexpc_jsurl here is either the URL just rendered or, if init returned early, the
        // previous one.
        if (weexpc_jsurl.contains("lbs_lat=")) {
            //如果链接参数里面有坐标
            LBS();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onPause(this);//页面统计
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        //回来时onResume会重新定位
        if (client != null) {
            // Stops a pending location request; the next onResume starts a fresh one.
            client.stop();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }


    //更新并请求经纬度LBS
    public void LBS() {
        long this_time = System.currentTimeMillis() / 1000;

        String lbs_secondPD = mySP.Prs_Get_String(context, "APPSP_LBS_Last", "1800");
        long lbs_second = Long.parseLong(lbs_secondPD);

        //连接百度地圖API
        client = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(false);
        client.setLocOption(option);

        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops after the first fix, so each LBS call takes a single reading.
                client.stop();


                // With the defaults of 0 the first fix is measured from (0,0), which for most
                // places is far over 100 m and so triggers a refresh.
                double lat_result = Double.parseDouble(mySP.Prs_Get_String(context, "lbs_lat", "0"));
                double long_result = Double.parseDouble(mySP.Prs_Get_String(context, "lbs_long", "0"));

                double meters = getDistance(lat_result, long_result, location.getLatitude(), location.getLongitude());

                Log.i(Log_name, "距离：" + meters + ";经纬度：" + location.getLongitude() + "," + location.getLatitude());

                if (meters > 100) {
                    //如果变化的距离超过100米
                    runOnUiThread(() -> mySP.Prs_Set_String(context, "APPSP_LBS_Last", "" + System.currentTimeMillis() / 1000));

                    runOnUiThread(() -> mySP.Prs_Set_String(context, "lbs_lat", "" + location.getLatitude()));
                    runOnUiThread(() -> mySP.Prs_Set_String(context, "lbs_long", "" + location.getLongitude()));


                    // init(false) re-renders with the new point and skips the reload-timer check.
                    init(false);//刷新界面
                }
            }
        });

        client.start();
    }

    public double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Degrees are turned into radians; for example (0,0) to (0,1) gives acos(cos 1°) =
        // 0.017453 rad, times 6,371,000, about 111,195 m.
        double radLat1 = lat1 * (Math.PI / 180.0);
        double radLat2 = lat2 * (Math.PI / 180.0);
        // 球面余弦公式，6371是地球平均半径（千米）
        return Math.acos(Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(lng2 * (Math.PI / 180.0) - lng1 * (Math.PI / 180.0)))
                * 6371.0 * 1000.0;
    }

}
