/*
 * Builds OkHttp GET requests for the app's server API; no method here sends anything. Each public
 * method calls the private APP_Get with a dotype value and a parameter string whose pieces each
 * begin with '&'. APP_Get wraps them in a URL template that still holds bracketed placeholders and
 * passes it to myDo.FM_URL before building the request. Callers such as myPay.MakeOLPay enqueue
 * the returned Request themselves.
 */
package zalvito.luotuo.cs;

import android.content.Context;

import okhttp3.Request;

public class myAPI {
    //接口请求：[-appapiserver-]api/v1/for_app.ashx?dotype=…
    private static Request APP_Get(Context ctx, String dotype, String params) {
        // The params string is appended directly after dotype, so it must be empty or start with
        // '&'. For APP_GetVcode the template becomes ...dotype=getvcode&e164=<encoded
        // mobile>&login_token=[-app_login_token-]&[-UrlParam-] before FM_URL sees it.
        String url = myDo.FM_URL(ctx, "[-appapiserver-]api/v1/for_app.ashx?dotype=" + dotype + params
                + "&login_token=[-app_login_token-]&[-UrlParam-]");
        return new Request.Builder().url(url).get().build();
    }

    public static Request APP_GetConfig(Context ctx) {
        return APP_Get(ctx, "getconfig", "");
    }

    public static Request APP_Login(Context ctx, String mobile, String pwd) {
        return APP_Get(ctx, "login", "&e164=" + myPC.toURLEncoded(mobile) + "&pwd=" + myPC.toURLEncoded(pwd));
    }

    public static Request APP_GetVcode(Context ctx, String mobile) {
        return APP_Get(ctx, "getvcode", "&e164=" + myPC.toURLEncoded(mobile));
    }

    public static Request APP_Reg(Context ctx, String mobile, String pwd, String vcode) {
        return APP_Get(ctx, "reg", "&e164=" + myPC.toURLEncoded(mobile) + "&pwd=" + myPC.toURLEncoded(pwd)
                + "&vcode=" + myPC.toURLEncoded(vcode));
    }

    public static Request APP_UPUinfo(Context ctx) {
        return APP_Get(ctx, "upuinfo", "");
    }

    //第三方账号（淘宝）的资料
    private static String OTapp(String openId, String appName, String nick, String sex, String avatarUrl) {
        return "&openid=" + myPC.toURLEncoded(openId) + "&appname=" + myPC.toURLEncoded(appName)
                + "&nick=" + myPC.toURLEncoded(nick) + "&sex=" + myPC.toURLEncoded(sex)
                + "&avatarurl=" + myPC.toURLEncoded(avatarUrl);
    }

    public static Request APP_Login_ByOTapp(Context ctx, String openId, String appName, String nick, String sex, String avatarUrl, String topAuthCode) {
        return APP_Get(ctx, "login_byotapp", OTapp(openId, appName, nick, sex, avatarUrl) + "&topauthcode=" + myPC.toURLEncoded(topAuthCode));
    }

    public static Request APP_OTappBD(Context ctx, String openId, String appName, String nick, String sex, String avatarUrl) {
        return APP_Get(ctx, "otapp_bd", OTapp(openId, appName, nick, sex, avatarUrl));
    }

    public static Request APP_OTappJCBD(Context ctx, String appName) {
        return APP_Get(ctx, "otapp_jcbd", "&appname=" + myPC.toURLEncoded(appName));
    }

    public static Request APP_upload_user_tbinfo(Context ctx, String openId, String appName, String nick, String sex, String avatarUrl, String topAuthCode) {
        return APP_Get(ctx, "upload_user_tbinfo", OTapp(openId, appName, nick, sex, avatarUrl) + "&topauthcode=" + myPC.toURLEncoded(topAuthCode));
    }

    public static Request APP_FXQRvalue(Context ctx, String qrtext) {
        return APP_Get(ctx, "fxqrvalue", "&qrtext=" + myPC.toURLEncoded(qrtext));
    }

    /**
     * The fourth argument goes out as paytype; myPay passes its selpaytype there, while
     * paycardtype goes out under its own name.
     */
    public static Request APP_MakeOLPay(Context ctx, String orderid, String paycardtype, String paytype) {
        return APP_Get(ctx, "makeolpay", "&orderid=" + myPC.toURLEncoded(orderid) + "&paycardtype="
                + myPC.toURLEncoded(paycardtype) + "&paytype=" + myPC.toURLEncoded(paytype));
    }
}
