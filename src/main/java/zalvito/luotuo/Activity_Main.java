/*
 * Runs the startup screen: every resume shows a progress dialog and fetches a remote configuration
 * with OkHttp, then copies each top-level key into shared preferences under the prefix "APPSP_".
 * On success it shows the welcome image and starts a short countdown. When the countdown ends, or
 * the skip handler runs, it moves to GoIn. GoIn routes to the opening-image page, the login page
 * or the logged-in page. The goin_isclick flag is shared by the timer callbacks and GoIn, and
 * keeps the countdown from updating or navigating once GoIn has run. Failures show an alert whose
 * retry button repeats the fetch.
 */
package zalvito.luotuo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.maning.mndialoglibrary.MProgressDialog;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import zalvito.luotuo.cs.myAPI;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.MyImageLoad;
import zalvito.luotuo.ui.loged.Activity_Loged;
import zalvito.luotuo.ui.login.Activity_Login;
import zalvito.luotuo.ui.open.Activity_open_scimg;

/**
 * 启动页面
 */

public class Activity_Main extends AppCompatActivity {

    String Log_name = "Log_Activity_Main";
    Context context;

    @BindView(R.id.textView_second)
    TextView textView_second;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        unbinder = ButterKnife.bind(this);
        // The image URL comes from a configuration saved on an earlier launch, because the config
        // key "_open_welcome_img" plus the "APPSP_" prefix gives this name. A missing value yields
        // "", which fails the "http" check and leaves the layout's image in place.
        String Imgadda = mySP.Prs_Get_String(context, "APPSP__open_welcome_img", "");
        if (Imgadda.startsWith("http")) {
            MyImageLoad.load_image_2_imageview(context, Imgadda, findViewById(R.id.imageView));
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(60);
        drawable.setColor(Color.parseColor("#90999999"));
        textView_second.setBackground(drawable);

        // The rounded background is prepared here, but the label stays hidden, so the countdown
        // text set later is not visible unless something else shows it.
        textView_second.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and resume are reported only when an app key is configured.
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onResume(this);
        }
        // The configuration is fetched again on every resume, not only on first creation, so
        // returning to this screen restarts the whole startup flow.
        Load_confige();
    }

    private void Load_confige() {
        MProgressDialog.showProgress(this, "正在启动…");
        // The flag is cleared before each fetch so a countdown started after a retry can update
        // and navigate again.
        goin_isclick = false;
        OkHttpClient okHttpClient = new OkHttpClient();
        // OkHttp runs these callbacks off the main thread, so every dialog or view change is
        // posted back with runOnUiThread.
        okHttpClient.newCall(myAPI.APP_GetConfig(context)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MProgressDialog.dismissProgress();
                Log.i(Log_name, e.toString());
                runOnUiThread(() -> Loginerror("启动失败", "请检查手机网络"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MProgressDialog.dismissProgress();
                String resultStr = response.body().string();
                Log.i(Log_name, resultStr);
                // A body that does not start with "{", such as an HTML error page, is rejected
                // before any parsing or preference writes happen.
                if (!resultStr.startsWith("{")) {
                    runOnUiThread(() -> Loginerror("启动失败", "请稍后再试…"));
                    return;
                }
                try {
                    JSONObject config = new JSONObject(resultStr);
                    //遍历Key,并将值写入sp文件
                    Iterator<String> keys = config.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString also turns number and boolean values into text, so every value
                        // is stored as a string. For example, {"_open_imglist_vcode":5} is saved
                        // as "5" under "APPSP__open_imglist_vcode".
                        mySP.Prs_Set_String(context, "APPSP_" + key, config.getString(key));
                    }
                    runOnUiThread(() -> LoadSuccess());
                } catch (Exception e) {
                    Log.i(Log_name, e.toString());
                    runOnUiThread(() -> Loginerror("启动失败", "请稍后再试…2"));
                }
            }
        });
    }

    int goin_second = 3;
    CountDownTimer timer;

    final void LoadSuccess() {
        String Imgadda = mySP.Prs_Get_String(context, "APPSP__open_welcome_img", "");
        if (Imgadda.startsWith("http")) {
            MyImageLoad.load_image_2_imageview(context, Imgadda, findViewById(R.id.imageView));
        }
        // The countdown therefore always lasts 2000 ms with 1000 ms ticks, and the else branch is
        // the one that runs.
        goin_second = 2;
        if (goin_second == 0) {
            GoIn();
        } else {
            timer = new CountDownTimer(goin_second * 1000, 1000) {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!goin_isclick) {
                        // The integer division truncates, so 1999 ms left shows "1 跳过".
                        textView_second.setText(String.format("%d 跳过", millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    // After the skip handler or GoIn sets the flag, the timer can still finish,
                    // but it does nothing, so GoIn does not start a second activity.
                    if (!goin_isclick) {
                        textView_second.setText("进入...");
                        GoIn();
                    }
                }
            };
            timer.start();
        }

    }

    /**
     * The cancel button closes the app's startup screen. Button index 0 is the single "重试" entry,
     * and it repeats the configuration fetch.
     */
    final void Loginerror(String titel, String text) {
        new AlertView(titel, text,
                "取消",
                null,
                new String[]{"重试"},
                this,
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    finish();
                }
                if (position == 0) {
                    Load_confige();
                }
            }
        }).show();
    }

    boolean goin_isclick = false;

    /**
     * The flag is set first so that any pending timer callback stops acting before this activity
     * finishes.
     */
    private void GoIn() {
        goin_isclick = true;
        // 开屏广告版本[OPimg_Code]与[APPSP__open_imglist_vcode]不同，且开屏广告列表[APPSP__open_imglist]不为空时，进入开屏图片页面
        if (!(mySP.Prs_Get_String(context, "OPimg_Code", "").equals(mySP.Prs_Get_String(context, "APPSP__open_imglist_vcode", "")))) {
            try {
                JSONArray opimg_list = new JSONArray(mySP.Prs_Get_String(context, "APPSP__open_imglist", "[]"));
                if (opimg_list.length() > 0) {
                    startActivity(new Intent(context, Activity_open_scimg.class));
                    finish();
                    return;
                }
            } catch (JSONException ignored) {

            }
        }
        // 查询用户信息，如果无，进入login,有进 loged.
        if (mySP.Prs_Get_String(context, "User_UserID", "").equals("")
                | mySP.Prs_Get_String(context, "User_UserPWD", "").equals("")) {
            startActivity(new Intent(context, Activity_Login.class));
            finish();
        } else {
            // The false extra tells the logged-in page that this entry comes from saved
            // credentials, not a fresh login.
            startActivity(new Intent(context, Activity_Loged.class).putExtra("isnewlogin", false));
            finish();
        }
    }

    public void Do_TiaoGuo(View view) {
        GoIn();
    }

    /**
     * The timer is cancelled so the countdown cannot navigate away while the configured welcome
     * command runs. The flag is left unchanged.
     */
    public void AD_Do(View view) {
        if (timer != null) {
            timer.cancel();
        }
        myDo.DoCMD(context, mySP.Prs_Get_String(context, "APPSP__open_welcome_docmd", ""), "", "", "", -1, -1, -1, false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the countdown so it neither writes to the unbound view nor leaves this screen.
            timer.cancel();
        }
        // The unbinder is null only if onCreate never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
