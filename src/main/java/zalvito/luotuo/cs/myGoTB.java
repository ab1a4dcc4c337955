/*
 * Opens Taobao pages, preferring the Taobao app when it is installed and otherwise falling back to
 * the in-app browser through myDo.OpenAPPBrower.
 */
package zalvito.luotuo.cs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class myGoTB {
    //淘宝页面：装了淘宝用淘宝打开，否则用应用内浏览器
    public static void goURL(Context ctx, String url) {
        if (myPC.isAppInstalled(ctx, "com.taobao.taobao")) {
            String tburl = url.replaceFirst("^https?://", "taobao://");
            // setPackage keeps the view intent inside the Taobao app, and NEW_TASK lets a
            // non-Activity context start it.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tburl))
                    .setPackage("com.taobao.taobao").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            myDo.OpenAPPBrower(ctx, "淘宝", url);
        }
    }

    public static void goTaobaoApp_CartsPage(Context ctx) {
        goURL(ctx, "https://h5.m.taobao.com/mlapp/cart.html");
    }

    public static void goTaobaoApp_MyOrdersPage(Context ctx) {
        goURL(ctx, "https://h5.m.taobao.com/mlapp/olist.html");
    }

    public static void goSPINFO(Context ctx, String itemid) {
        goURL(ctx, "https://item.taobao.com/item.htm?id=" + itemid);
    }
}
