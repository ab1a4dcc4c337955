/*
 * Exposes native actions to Weex script through @JSMethod methods, each taking its Context from
 * mWXSDKInstance. Script can run commands, act on coupon JSON by opening its link, copying its
 * share code or sharing it, and save credentials after registration or login before switching to
 * Activity_Loged. Other methods request a verification code, show toasts, close the host activity
 * and share content. Methods that cast the context to Activity need the Weex instance to be hosted
 * by an Activity. Most coupon actions also record a MobclickAgent event.
 */
package zalvito.luotuo.weex;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import zalvito.luotuo.cs.myAPI;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myGoTB;
import zalvito.luotuo.cs.myPC;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.ui.loged.Activity_Loged;
import zalvito.luotuo.ui.loged.Activity_brower_weex;

public class appWXModule extends WXModule {
    /**
     * Tag used when couponJson cannot be parsed.
     */
    String Log_name = "appWXModule";

    @JSMethod
    public void weex_docmd(String docmd) {
        Context context = mWXSDKInstance.getContext();
        // Only docmd comes from script; every other argument of myDo.DoCMD is fixed to an empty
        // string, 0 or false.
        myDo.DoCMD(context, docmd, "", "", "", 0, 0, 0, false, false, false);
    }

    @JSMethod
    public void weex_getcoupon(int type, String couponJson) throws JSONException {
        Context context = mWXSDKInstance.getContext();
        JSONObject jo = new JSONObject();
        // If couponJson does not parse, jo stays an empty object, so types 1–3 then throw at their
        // first getJSONObject.
        try {
            jo = new JSONObject(couponJson);
        } catch (Exception e) {
            Log.i(Log_name, e.toString());
        }

        if (type == 1) {
            String coupon_url = jo.getJSONObject("coupon").getString("_sp_coupon_url");

            // Branches are tested in order and the first match wins. For example, a URL containing
            // "tmall.com" is opened with myGoTB.goURL and logs "gourl_tburl". A URL matching no
            // branch does nothing.
            if (coupon_url.startsWith("tbopen") | coupon_url.contains("taobao.com") | coupon_url.contains("tmall.com") | coupon_url.startsWith("tmall")) {
                //打开淘宝
                myGoTB.goURL(context, coupon_url);
                MobclickAgent.onEvent(context, "gourl_tburl");
            } else if (coupon_url.startsWith("alipays")) {
                //打开支付宝
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(coupon_url));
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "gourl_alipays");
            } else if (coupon_url.contains("p.pinduoduo.com/") | coupon_url.contains("mobile.yangkeduo.com/")) {
                myDo.OpenPDDBrower(context, coupon_url);
                MobclickAgent.onEvent(context, "gourl_pdd");
            } else if (coupon_url.contains("taobao.com") | coupon_url.contains("tmall.com")) {
                myGoTB.goURL(context, coupon_url);
                MobclickAgent.onEvent(context, "gourl_taobaocom");
            }
        } else if (type == 2) {
            JSONObject coupon = jo.getJSONObject("coupon");
            String kouling = coupon.getString("_sp_coupon_tkl");
            // An empty code skips the clipboard and shows the "copy failed" alert with event
            // gotkl_geterror.
            if (kouling.length()>0) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", kouling);
                // A null clipboard service leads to the failure toast and event gotkl_copyerror
                // instead.
                if (cmb != null) {
                    cmb.setPrimaryClip(clipData);
                    // When "mall" equals the fixed store name, the alert also receives
                    // coupon._sp_coupon_shorturl; every other store gets an empty string there.
                    if (jo.getString("mall").equals("拼多多")) {
                        myAlertBox.Show_Alert_WithGoMall(context, "优惠券领取网址复制成功", "你现在可以在微信、朋友圈、QQ、微博或其他聊天软件中粘贴并分享给好友或在浏览器中直接打开", "确定", jo.getString("mall"),coupon.getString("_sp_coupon_shorturl"));
                        MobclickAgent.onEvent(context, "gotkl_pdd");
                    } else {
                        myAlertBox.Show_Alert_WithGoMall(context, "优惠券分享口令复制成功", "你现在可以打开" + jo.getString("mall") + "领取优惠券，也可以在微信、朋友圈、QQ、微博或其他聊天软件中粘贴并分享给好友", "确定", jo.getString("mall"),"");
                        MobclickAgent.onEvent(context, "gotkl_taobao");
                    }
                } else {
                    myAlertBox.Show_Toast(context, true, true, "复制到剪贴板失败");
                    MobclickAgent.onEvent(context, "gotkl_copyerror");
                }
            } else {
                myAlertBox.Show_Alert(context, "复制失败", "", "没有获取到淘口令");
                MobclickAgent.onEvent(context, "gotkl_geterror");
            }
        } else if (type == 3) {
            JSONObject shareobj = jo.getJSONObject("share");
            // Argument order for myDo.share is title, message, image, link.
            myDo.share(context, shareobj.getString("_title"), shareobj.getString("_msg"), shareobj.getString("_img"), shareobj.getString("_link"));
            MobclickAgent.onEvent(context, "goshare");
        }
    }

    @JSMethod
    public void weex_regok(String userid, String userpwd) {
        Context context = mWXSDKInstance.getContext();
        // These are the keys GoIn in Activity_open_scimg checks; the password is stored as the
        // myPC.MD5 result, not the raw argument.
        mySP.Prs_Set_String(context, "User_UserID", userid);
        mySP.Prs_Set_String(context, "User_UserPWD", myPC.MD5(userpwd));
        context.startActivity(new Intent(context, Activity_Loged.class).putExtra("isnewlogin", true));
        ((Activity) context).finish();
    }

    @JSMethod
    public void weex_longinok(String userid, String userpwd, String coid) {
        Context context = mWXSDKInstance.getContext();
        mySP.Prs_Set_String(context, "User_UserID", userid);
        mySP.Prs_Set_String(context, "User_UserPWD", myPC.MD5(userpwd));
        // Same as weex_regok, but also stores coid under "User_CO_ID".
        mySP.Prs_Set_String(context, "User_CO_ID", coid);
        context.startActivity(new Intent(context, Activity_Loged.class).putExtra("isnewlogin", true));
        ((Activity) context).finish();
    }

    @JSMethod
    public void login_tb() {
        // Static call that takes no context, so it does not depend on mWXSDKInstance.
        Activity_brower_weex.otAPP_1("taobao", "login");
    }

    @JSMethod
    public void login_e164_getvcode(String e164) {
        Context context = mWXSDKInstance.getContext();
        // Builds the request URL with myAPI.APP_GetVcode and issues it through myPC.httpget; the
        // response is not handled here.
        myPC.httpget(context, myAPI.APP_GetVcode(context, e164));
    }

    @JSMethod
    public void weex_printLog(String msg) {
        Context context = mWXSDKInstance.getContext();
        // Despite the name, msg is shown to the user as a short toast rather than written to the
        // log.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @JSMethod
    public void finishActivity() {
        Context context = mWXSDKInstance.getContext();
        Log.i("appWXModule", "finishActivity");
        // Closing is delegated to CacheActivity.finishSingleActivity rather than calling finish on
        // the context.
        CacheActivity.finishSingleActivity((Activity) context);
    }

    @JSMethod
    public void share(String _title, String _msg, String _url, String _img) {
        Context context = mWXSDKInstance.getContext();
        // Script passes the URL before the image, but myDo.share takes the image first, so the two
        // are reordered here.
        myDo.share(context, _title, _msg, _img, _url);
    }

}
