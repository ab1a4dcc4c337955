/*
 * Starts an online payment: asks the server for an order's payment data through
 * myAPI.APP_MakeOLPay, then hands it to the WeChat SDK when selpaytype is wxpay and to the Alipay
 * SDK otherwise. A progress dialog covers the request. Alerts are posted to the UI thread because
 * OkHttp callbacks run off it.
 */
package zalvito.luotuo.cs;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.maning.mndialoglibrary.MProgressDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

import zalvito.luotuo.ocx.myAlertBox;

public class myPay {
    //在线支付：向服务器取订单的支付信息，交给微信支付或支付宝
    public static void MakeOLPay(Context ctx, String selpaytype, String paycardtype, String orderid) {
        // ctx must be an Activity; any other Context throws ClassCastException here, before the
        // request is sent.
        Activity act = (Activity) ctx;
        //WXPayEntryActivity 按 pay_mode 决定支付成功后的去向
        mySP.Prs_Set_String(ctx, "pay_mode", paycardtype);
        MProgressDialog.showProgress(ctx, "请稍后…");
        new OkHttpClient().newCall(myAPI.APP_MakeOLPay(ctx, orderid, paycardtype, selpaytype)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MProgressDialog.dismissProgress();
                act.runOnUiThread(() -> myAlertBox.Show_Alert(ctx, "支付失败", "请检查手机网络", "确定"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MProgressDialog.dismissProgress();
                try {
                    JSONObject jb = new JSONObject(response.body().string());
                    // A nonzero code shows the server's tips text. A body that is not JSON, or
                    // that lacks code, lands in the catch below.
                    if (jb.getInt("code") != 0) {
                        String tips = jb.getString("tips");
                        act.runOnUiThread(() -> myAlertBox.Show_Alert(ctx, "支付失败", tips, "确定"));
                    } else if (selpaytype.equals("wxpay")) {
                        JSONObject p = jb.getJSONObject("payinfo");
                        PayReq req = new PayReq();
                        req.appId = p.getString("appid");
                        req.partnerId = p.getString("partnerid");
                        req.prepayId = p.getString("prepayid");
                        req.packageValue = p.getString("package");
                        req.nonceStr = p.getString("noncestr");
                        req.timeStamp = p.getString("timestamp");
                        req.sign = p.getString("sign");
                        act.runOnUiThread(() -> {
                            // The API is created on the UI thread with the appId from the server's
                            // payinfo. When sendReq returns false, the alert asks the user to
                            // install WeChat.
                            IWXAPI api = WXAPIFactory.createWXAPI(ctx, req.appId);
                            api.registerApp(req.appId);
                            if (!api.sendReq(req)) {
                                myAlertBox.Show_Alert(ctx, "支付失败", "请先安装微信", "确定");
                            }
                        });
                    } else {
                        // payV2 blocks until the Alipay flow ends, which is why it stays on the
                        // callback thread. Here payinfo is read as a plain string, unlike the
                        // wxpay branch's object.
                        Map<String, String> result = new PayTask(act).payV2(jb.getString("payinfo"), true);
                        // Only resultStatus 9000 counts as paid. On failure the memo is shown, and
                        // a missing memo prints as the text null.
                        boolean paid = "9000".equals(result.get("resultStatus"));
                        act.runOnUiThread(() -> myAlertBox.Show_Alert(ctx, paid ? "支付成功" : "支付失败",
                                paid ? "" : "" + result.get("memo"), "确定"));
                    }
                } catch (Exception e) {
                    act.runOnUiThread(() -> myAlertBox.Show_Alert(ctx, "支付失败", "系统忙，请稍后再试", "确定"));
                }
            }
        });
    }
}
