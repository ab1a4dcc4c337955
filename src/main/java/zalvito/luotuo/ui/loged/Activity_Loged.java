/*
 * Builds a bottom-tab screen whose tabs come from a JSON array kept in shared preferences, where
 * each entry gives an activity class, an idle icon, a selected icon and a title. init turns that
 * array into parallel lists, adds one tab per loadable class through setIndicator, restores the
 * last selected index, then hands the tab widget to initBottomMenu, which keeps icons, grayscale
 * filters and text colors in step with the selection. Each resume starts a background service and
 * sends an account request whose code 9 reply returns the user to the login screen. The permission
 * check runs once per instance, from init.
 */
package zalvito.luotuo.ui.loged;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.maning.mndialoglibrary.MProgressDialog;
import com.meiqia.core.MQManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myAPI;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.cs.myPUSH;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.cs.myStartService;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.ocx.myTabHost;
import zalvito.luotuo.ui.login.Activity_Login;

/**
 * Tab screen whose tabs come from a JSON list in shared preferences. The static field holds the
 * latest created instance until it is destroyed.
 */
public class Activity_Loged extends TabActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    String Log_name = "Loged_TabHost";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed, so an older instance's teardown does not wipe a newer one.
     */
    public static Activity_Loged application;
    Context ctx;
    private myTabHost mTabHost;
    private TabWidget mTabWidget;

    RelativeLayout myfoottab_tab, myfoottab_call;
    private TextView[] views_tab_Text;
    private ImageView[] views_tab_ico;
    /**
     * Seeded from the preference key in init and updated by the tab-change listener; drives which
     * tab starts highlighted and which icon stays in color.
     */
    int tab_now_select = 0;
    int color_tab_txt_def;
    int color_tab_txt_hl;

    private int currIndex = 0;//当前页卡编号
    String User_t1 = "";

    /**
     * The class, icon, selected-icon and name lists are parallel: one index names one tab, because
     * all four are appended in the same try block after Class.forName succeeds, so an entry whose
     * class fails to load is added to none of them.
     */
    List<Object> list_main_tab_class = new ArrayList<Object>();
    List<Object> list_main_tab_ico = new ArrayList<Object>();
    List<Object> list_main_tab_ico_select = new ArrayList<Object>();
    List<String> list_main_tab_name = new ArrayList<String>();
    List<String> list_main_tab_gourl = new ArrayList<String>();


    boolean isNewLogin = false;

    //检查权限
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            //1.定位权限
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            //2.存储卡权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            //3.电话权限
            Manifest.permission.READ_PHONE_STATE,
    };

    private boolean isNeedCheck = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__loged);
        ctx = this;
        application = this;
        init();
    }

    private void init() {
        //TabHost
        tab_now_select = mySP.Prs_Get_Int(ctx, "APPSP__app_loged_tabview_index", 0);

        // The layout must provide views with the android tabs and tabhost ids, and the tabhost
        // view must be a myTabHost, since the result is assigned to that field.
        this.mTabWidget = this.findViewById(android.R.id.tabs);
        this.mTabHost = this.findViewById(android.R.id.tabhost);
        color_tab_txt_def = Color.parseColor("#999999");
        color_tab_txt_hl = Color.parseColor("#333333");

        // With the default "[]" the array is empty, no tabs are added and every later loop runs
        // zero times.
        String tmp_str = mySP.Prs_Get_String(ctx, "APPSP__AC_TabActivity", "[]");
        JSONArray jsonobj_tabactivity = JSONArray.parseArray(tmp_str);
        for (int i = 0; i < jsonobj_tabactivity.size(); i++) {
            JSONObject sh = (JSONObject) jsonobj_tabactivity.get(i);
            try {
                // The "[pkname]" placeholder in the _view value is replaced with the configured
                // package name before loading, so "[pkname].ui.Home" becomes a full class name; an
                // unknown class only prints a stack trace, and later entries shift down one
                // position.
                list_main_tab_class.add(Class.forName(sh.getString("_view").replace("[pkname]", myConfige.APP_packagename)));
                list_main_tab_ico.add(sh.getString("_img_def"));
                list_main_tab_ico_select.add(sh.getString("_img_select"));
                list_main_tab_name.add(sh.getString("_title"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < this.list_main_tab_class.size(); i++) {
            Object iconid = this.list_main_tab_ico.get(i);
            int color_tab = color_tab_txt_def;
            // Only the tab at the restored index starts with its selected icon and highlight
            // color; if the stored index is past the last tab, none starts highlighted.
            if (i == tab_now_select) {
                iconid = this.list_main_tab_ico_select.get(i);
                color_tab = color_tab_txt_hl;
            }
            try {
                Intent intent = new Intent(this.ctx, (Class<?>) this.list_main_tab_class.get(i));
                // The "id" extra passes the tab's position to the activity hosted in that tab.
                intent.putExtra("id", i);
                this.setIndicator(this.list_main_tab_name.get(i), i, intent, iconid, color_tab);
            } catch (Resources.NotFoundException e) {
                // A missing resource while building this tab is logged and the loop moves on to
                // the next entry.
                Log.i(Log_name, "NotFoundException" + e.toString());
            }
        }

        this.mTabHost.setOpenAnimation(true);
        // The index is recorded before setCurrentTab, and the change listener is attached only
        // afterwards in initBottomMenu, so the starting look comes from setIndicator rather than
        // from the listener.
        this.onPageSelected(tab_now_select);
        this.mTabHost.setCurrentTab(tab_now_select);
        // Must run after all tabs are added, because it reads the indicator views back from the
        // tab widget's children.
        this.initBottomMenu();

        //检查权限
        checkPermissions(needPermissions);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 给Tab按钮设置图标和文字
     * tag 将tag添加到tabHost
     */
    private void setIndicator(String text, int index, Intent intent, Object iconid, int color_tab) {
        // Inflated without a parent; the TabHost attaches the view when the spec is added.
        View view = LayoutInflater.from(this.mTabHost.getContext()).inflate(R.layout.h9_main_tabwidgetview, null);
        // Glide loads whatever source string the JSON entry supplied for the icon into the
        // indicator's image view.
        Glide.with(ctx).load(iconid).into((ImageView) view.findViewById(R.id.main_activity_tab_image));
        ((TextView) view.findViewById(R.id.main_activity_tab_text)).setText(text);
        ((TextView) view.findViewById(R.id.main_activity_tab_text)).setTextColor(color_tab);
        // The tag is the tab's position as text; the change listener parses it back with
        // Integer.valueOf, so tags must stay numeric.
        String tag = String.valueOf(index);

        TabHost.TabSpec tabSpec = this.mTabHost.newTabSpec(tag).setIndicator(view).setContent(intent);

        this.mTabHost.addTab(tabSpec);
    }

    /**
     * 给BuottomMenu的按钮和文字事件
     */
    private void initBottomMenu() {
        // Arrays are sized from the widget's children while the loop runs over the loaded class
        // count, and each child is cast to LinearLayout, so the indicator layout's root has to be
        // a LinearLayout.
        final int count = this.mTabWidget.getChildCount();
        this.views_tab_Text = new TextView[count];
        this.views_tab_ico = new ImageView[count];
        ColorMatrix filter = new ColorMatrix();
        // Saturation 0 turns the filter into a grayscale one; it is applied to every icon except
        // the selected tab's.
        filter.setSaturation(0);
        final ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(filter);
        for (int i = 0; i < this.list_main_tab_class.size(); i++) {
            LinearLayout view = (LinearLayout) this.mTabWidget.getChildAt(i);
            this.views_tab_ico[i] = view.findViewById(R.id.main_activity_tab_image);
            this.views_tab_Text[i] = view.findViewById(R.id.main_activity_tab_text);
            if (i != this.tab_now_select) {
                this.views_tab_ico[i].setColorFilter(colorMatrixFilter);
            }
        }
        // On every change all icons are reset to their idle source, grayed and given the default
        // text color, then the chosen tab gets its selected icon, no filter and the highlight
        // color; going from tab 0 to tab 2 regrays tab 0 and colors tab 2.
        this.mTabHost.setOnTabChangedListener(tag -> {
            for (int i = 0; i < views_tab_ico.length; i++) {
                Glide.with(ctx).load(list_main_tab_ico.get(i)).into(views_tab_ico[i]);
                views_tab_ico[i].setColorFilter(colorMatrixFilter);
                views_tab_Text[i].setTextColor(color_tab_txt_def);
            }
            int ix = Integer.valueOf(tag);
            Glide.with(ctx).load(list_main_tab_ico_select.get(ix)).into(views_tab_ico[ix]);
            views_tab_ico[ix].setColorFilter(null);
            views_tab_Text[ix].setTextColor(color_tab_txt_hl);
            onPageSelected(ix);
            tab_now_select = ix;
        });
    }

    /**
     * Only records the index; the listener and init are its callers here.
     */
    public void onPageSelected(int index) {
        this.currIndex = index;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Analytics calls are made only when an app key is configured, and the same check guards
        // the matching call in onPause.
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onResume(this);
        }

        //启动程序完成，执行后台服务
        startService(new Intent(this, myStartService.class));
        //一些配置需要加载
        Load_confige();

        //本地默认推送信息的检查
        myPUSH.AutoCheckLocalPushNotice(ctx,R.mipmap.ic_launcher,"table");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onPause(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so this activity
            // and its tabs stay alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (application == this) {
            application = null;
        }
        //关闭美洽客户端
        MQManager.getInstance(ctx).closeMeiqiaService();

    }

    //权限解决开始
    private void checkPermissions(String... permissions) {
        // Only permissions that still need asking are requested, all in one system dialog under
        // PERMISSON_REQUESTCODE.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted, or when the platform says a rationale
            // should be shown for it.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array, which the platform passes when a request is interrupted, returns
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] paramArrayOfInt) {
        // Results for other request codes are ignored; a denial only clears isNeedCheck.
        if (requestCode == PERMISSON_REQUESTCODE)
            if (!verifyPermissions(paramArrayOfInt)) {
                isNeedCheck = false;
            }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("没有权限，前往设置");
        // 拒绝, 退出应用
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });

        builder.setPositiveButton("前往设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // The dialog cannot be dismissed without a choice: cancel finishes the activity and the
        // other button opens this app's settings.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
    //权限解决结束


    /**
     * 以下内容用以推送、应用配置信息的加载等
     */
    private void Load_confige() {
        //判断最新版本
        myPUSH.PUSH_MOB_MyINIT(ctx);
        myPC.CheckUPdate(ctx, false, false);
        // Stores the current time in whole seconds as a string, e.g. 1700000000123 ms becomes
        // "1700000000".
        mySP.Prs_Set_String(ctx, "APPSP_T_last", ((System.currentTimeMillis()) / 1000) + "");
        OkHttpClient client = new OkHttpClient();
        Request request = myAPI.APP_UPUinfo(ctx);
        // enqueue runs the callback on an OkHttp background thread, which is why every toast and
        // navigation below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The progress dialog is dismissed on both failure and response, so neither path
                // leaves it showing.
                MProgressDialog.dismissProgress();
                runOnUiThread(() -> myAlertBox.Show_Toast(ctx, true, false, "网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MProgressDialog.dismissProgress();
                // The body can be read only once, so it is kept in str for logging and parsing.
                String str = response.body().string();
                Log.i(Log_name, str);

                // Replies not starting with "{" are logged and otherwise ignored.
                if (str.startsWith("{")) {
                    try {
                        final org.json.JSONObject jsonObjt = new org.json.JSONObject(str);
                        // Only code 9 has a case; it reads tips here on the background thread,
                        // then on the UI thread shows it, opens the login screen and finishes this
                        // activity. Other codes do nothing.
                        switch (jsonObjt.getInt("code")) {
                            case 9:
                                //登录错误的处理
                                final String tips = jsonObjt.getString("tips");
                                runOnUiThread(() -> {
                                    myAlertBox.Show_Toast(ctx, true, false, tips);
                                    startActivity(new Intent(ctx, Activity_Login.class));
                                    finish();
                                });
                                break;
                        }

                    } catch (JSONException e) {
                        // A missing or non-numeric code, or a missing tips value, lands here; any
                        // other exception shows a toast that differs only in its trailing dots.
                        runOnUiThread(() -> myAlertBox.Show_Toast(ctx, true, false, "系统忙..."));
                    } catch (Exception e) {
                        runOnUiThread(() -> myAlertBox.Show_Toast(ctx, true, false, "系统忙...."));
                    }
                }
            }
        });


    }
}
