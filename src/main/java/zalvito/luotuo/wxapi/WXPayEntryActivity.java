/*
 * Receives WeChat payment results and shows them to the user. onCreate and onNewIntent pass the
 * current intent to the IWXAPI, which calls back onResp. onResp turns the error code into a
 * message and shows a dialog that finishes the activity when confirmed. On success, confirming may
 * first open the mall order page if the stored pay_mode is "mall_buy". onReq does nothing.
 */
package zalvito.luotuo.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.mySP;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which therefore relies on onCreate having
     * run.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newer one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        AbLogUtil.d("onPayFinish, resp = " + resp.errStr);
        AbLogUtil.d("onPayFinish, errCode = " + resp.errCode);

        String result = "";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //返回错误码为0时，支付成功
            result = "支付成功";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            //返回错误码为-1时，支付失败
            result = "支付失败，系统维护，请稍后再试";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //返回错误码为-2时，为用户主动取消支付
            result = "支付失败，您已取消支付";
        } else {
            // Any other code is formatted into R.string.pay_result_callback_msg. For example,
            // errCode -5 passes "-5".
            result = "支付失败，" + getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode));
        }
        // Success is detected by comparing the message text, so changing the text assigned on
        // success requires changing this comparison too.
        if (result.equals("支付成功")) {
            new MaterialDialog.Builder(this)
                    .title("支付成功")
                    .content("")
                    .positiveText("确定")
                    .onPositive((dialog, which) -> {
                        // pay_mode is read when the user confirms, not when the result arrives.
                        if (mySP.Prs_Get_String(this, "pay_mode", "").equals("mall_buy")) {
                            myDo.OpenWeexBrower(this, "商城订单",
                                    myConfige.APP_APIServerHost + "dlist_js/app_zzyg/page_list_mall_order.js?list_name=mallorder&[-UrlParam-]");
                        }
                        finish();
                    })
                    .show();
        } else {
            new MaterialDialog.Builder(this)
                    .title("支付失败")
                    .content(result)
                    .positiveText("确定")
                    .onPositive((dialog, which) -> finish())
                    .show();
        }

    }


}
