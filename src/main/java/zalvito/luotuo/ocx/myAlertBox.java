/*
 * Static helpers that show one of three things: a Toast, a one-button dialog built with AlertView
 * or MaterialDialog, or a shopping prompt. The prompt's confirm button launches a shopping app,
 * opens its download page, or opens a given address.
 */
package zalvito.luotuo.ocx;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.alertview.AlertView;

import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.cs.myPC;

public class myAlertBox {
    //show a toast
    public static void Show_Toast(Context mContext, Boolean append, Boolean toLong, String toastInfo) {
        int len = Toast.LENGTH_SHORT;
        // toLong true selects LENGTH_LONG; otherwise the toast uses LENGTH_SHORT.
        if (toLong) {
            len = Toast.LENGTH_LONG;
        }
        Toast.makeText(mContext, toastInfo, len).show();
    }
    public static void Show_Alert(Context mContext, String title, String info, String btn) {
        // btn is passed as the only entry of the destructive-buttons array, with no cancel button
        // and no click listener.
        AlertView alert = new AlertView(title, info, null, new String[]{btn}, null, mContext, AlertView.Style.Alert, null);
        alert.show();
    }
    public static void Show_AlertMateria(Context mContext, String title, String info, String btn) {
        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(info)
                .positiveText(btn)
                .show();
    }

    //弹出去商城的提示框
    //商城名： mallName
    //http_URL 以 http 开头时按钮显示“前往领取”，拼多多直接打开该地址
    public static void Show_Alert_WithGoMall(Context mContext, String title, String info, String btnCancle, String mallName, String http_URL) {

        // For example, mallName "天猫" becomes "淘宝/天猫" and the button reads "打开淘宝/天猫". The rewritten
        // name also matches the Taobao check in the listener.
        String mall = mallName.replace("天猫","淘宝/天猫");
        String zhixing = "打开" + mall;
        // Any http_URL that begins with "http" changes the button text to "前往领取", whatever the
        // mall name.
        if (http_URL.startsWith("http")) {
            zhixing = "前往领取";
        }
        // The confirm text is the only entry in the others array, next to the "取消" cancel button;
        // the listener handles only a click reported at position 0.
        AlertView alert = new AlertView(title, info, "取消", null, new String[]{zhixing}, mContext, AlertView.Style.Alert, (o, position) -> {
            if (position == 0) {

                // Taobao and JD launch their app when isAppInstalled reports the package, else a
                // download page opens in the browser. 拼多多 always opens http_URL, and other mall
                // names do nothing.
                if (mall.contains("淘宝") | mall.contains("天猫")) {
                    if (myPC.isAppInstalled(mContext, "com.taobao.taobao")) {
                        // The app is started through its launcher intent, using the caller's
                        // context.
                        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao"));
                    } else {
                        myDo.OpenSYSBrower(mContext, "https://h5.m.taobao.com/bcec/downloadTaobao.html");
                    }

                } else if (mall.equals("拼多多")) {
                    myDo.OpenSYSBrower(mContext,http_URL);
                } else if (mall.equals("京东")) {
                    if (myPC.isAppInstalled(mContext, "com.jingdong.app.mall")) {
                        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage("com.jingdong.app.mall"));
                    } else {
                        myDo.OpenSYSBrower(mContext, "https://wqs.jd.com/downloadApp/downloadAppIOSMPage.html");
                    }
                }
            }
        });

        alert.show();
    }

}
