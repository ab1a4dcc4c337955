/*
 * Turns a QR scan into an app command. onCreate opens the scanner at once, and onActivityResult
 * checks the result, shows a progress dialog and sends the scanned text to the server through the
 * request from myAPI.APP_FXQRvalue. A JSON reply with code 0 passes its docmd to SYSsuccess, which
 * runs it and closes; other codes go to SYSerror, which shows the server's tips and closes after
 * confirmation. Any decode, network or parse failure shows a toast and closes.
 */
package zalvito.luotuo.ui.elsewin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.maning.mndialoglibrary.MProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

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
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.ocx.myAlertBox;

public class Activity_SaoYiSao  extends AppCompatActivity {
    Context context;
    String Log_name = "Activity_SaoYiSao";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__sao_yi_sao);
        context = this;
        // The scanner starts immediately; this activity's own layout only sits behind it until
        // onActivityResult decides the outcome.
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityForResult(intent, myPC.REQUEST_CODE_SaoYiSAO);
    }

    /**
     * Reached only through runOnUiThread from the network callback; it runs the server-provided
     * command with myDo.DoCMD, then closes.
     */
    final void SYSsuccess(String docmd) {
        myDo.DoCMD(context, docmd, "", "", "", 0, 0, 0, false, false, false);
        finish();
    }

    /**
     * Shows the server's tips in an alert with a single confirm button; unlike the toast paths,
     * which finish at once, the activity closes only when the user taps it.
     */
    final void SYSerror(String title, String tips) {
        AlertView alertView = new AlertView(title, tips, "确定", null, new String[]{}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                finish();
            }
        });
        alertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request code closes the activity without looking at the data.
        if (requestCode != myPC.REQUEST_CODE_SaoYiSAO) {
            finish();
            return;
        }

        /**
         * 处理二维码扫描结果
         */

        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                finish();
                return;
            }
            // result_type 1 carries the decoded text in result_string; result_type 2 means the
            // scanner could not decode the image.
            if (bundle.getInt("result_type") == 1) {
                String qrresult = bundle.getString("result_string");
                if(qrresult.length()<=0){
                    myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                    finish();
                    return;
                }

                MProgressDialog.showProgress(this, "正在识别扫码数据…");
                // The raw scan text goes to the server; OkHttp runs the enqueue callbacks off the
                // UI thread, so every UI step below is wrapped in runOnUiThread.
                Request request = myAPI.APP_FXQRvalue(context, qrresult);
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        MProgressDialog.dismissProgress();
                        runOnUiThread(() -> {
                            myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                            finish();
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        MProgressDialog.dismissProgress();
                        String result = response.body().string();
                        Log.i(Log_name,result);
                        // A body that does not start with { cannot be a JSON object, so it fails
                        // early without parsing.
                        if(!result.startsWith("{")) {
                            runOnUiThread(() -> {
                                myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                                finish();
                            });
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 0 requires a docmd string, and any other code requires tips; a
                            // missing key throws JSONException and ends on the toast path.
                            int code = jsonObject.getInt("code");
                            if (code != 0) {
                                final String tips = jsonObject.getString("tips");
                                runOnUiThread(() -> {
                                    SYSerror("提示", tips);
                                });
                            } else {
                                final String docmd = jsonObject.getString("docmd");
                                runOnUiThread(() -> {
                                    SYSsuccess(docmd);
                                });
                            }

                        } catch (JSONException e) {
                            runOnUiThread(() -> {
                                myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                                finish();
                            });
                        }
                        catch (Exception e) {
                            runOnUiThread(() -> {
                                myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                                finish();
                            });
                        }

                    }
                });

            } else if (bundle.getInt("result_type") == 2) {
                myAlertBox.Show_Toast(context, false, false, "解析二维码失败");
                finish();
            }
        }else {
            finish();
        }
    }

    @Override

    public void onPause()
    {
        super.onPause();
        //友盟应用
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onPause(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //友盟应用
        if (myConfige.UM_appkey.length() > 0) {
            MobclickAgent.onResume(this);
        }
    }
}
