/*
 * Turns command strings, mostly handed over by web and weex pages, into app actions: opening
 * in-app pages and browsers, the dialer, share panels, store logins, account binding and payments.
 * DoCMD first swaps a fixed development host for the configured API host and expands [-name-]
 * placeholders through FM_URL. It then tests prefixes in a fixed order, and each matching branch
 * normally returns at once. The Open*Brower helpers choose a target screen, SDK or external app
 * from the URL text, with the system browser as the last fallback. Settings come from mySP
 * preference keys and myConfige constants, and mKelperTask is the only static field.
 */
package zalvito.luotuo.cs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bigkoo.alertview.AlertView;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import zalvito.luotuo.R;
import zalvito.luotuo.ocx.myAlertBox;
import zalvito.luotuo.ui.elsewin.Activity_JiaYou;
import zalvito.luotuo.ui.elsewin.Activity_JiaYou_XJ;
import zalvito.luotuo.ui.elsewin.Activity_SaoYiSao;
import zalvito.luotuo.ui.elsewin.Activity_Webview;
import zalvito.luotuo.ui.loged.Activity_brower_weex;
import zalvito.luotuo.ui.login.Activity_Login;
import zalvito.luotuo.weex.CacheActivity;

/**
 * Every method is static and takes the Context it launches from, so callers never need an
 * instance; mKelperTask is the only state kept between calls.
 */
public class myDo {

    //CMD执行命令
    public static void DoCMD(Context ctx, String cmdstr, String s1, String s2, String s3, int i1, int i2, int i3, boolean b1, boolean b2, boolean b3) {
        // The hard-coded development host prefix is replaced by the configured API host before
        // anything else, so commands written against it reach the configured server; "myopencmd_"
        // is only a removable wrapper, e.g. "myopencmd_docmd_saoyisao" becomes "docmd_saoyisao".
        cmdstr = cmdstr.replace("http://192.168.31.95:8081/", myConfige.APP_APIServerHost);
        if (cmdstr.startsWith("myopencmd_")) {
            cmdstr = cmdstr.replace("myopencmd_", "");
        }
        Log.i("DoCMD", String.format("cmdstr1:%s;s1:%s;s2:%s;s3:%s;i1:%d;i2:%d;i3:%d;b1:%s;b2:%s;b3:%s",
                cmdstr, s1, s2, s3, i1, i2, i3, b1, b2, b3));
        // An empty command, including one that was nothing but the wrapper, does nothing.
        if (cmdstr.length() < 1) {
            return;
        }
        // Placeholders are expanded before matching, so every branch below sees real user, device
        // and host values in its payload.
        cmdstr = FM_URL(ctx, cmdstr);
        Log.i("DoCMD", String.format("cmdstr2:%s;s1:%s;s2:%s;s3:%s;i1:%d;i2:%d;i3:%d;b1:%s;b2:%s;b3:%s",
                cmdstr, s1, s2, s3, i1, i2, i3, b1, b2, b3));
        // Each branch strips its own prefix and uses the rest as payload; for example
        // "docmd_toast_Saved" shows a toast reading "Saved".
        if (cmdstr.startsWith("docmd_toast_")) {
            myAlertBox.Show_Toast(ctx, true, false, cmdstr.replace("docmd_toast_", ""));
            return;
        } else if (cmdstr.startsWith("docmd_alert_")) {
            myAlertBox.Show_Alert(ctx, "提示", cmdstr.replace("docmd_alert_", ""), "确定");
            return;
        } else if (cmdstr.startsWith("docmd_goweb_sys_")) {
            // The payload must be a full URI; it goes to the system's ACTION_VIEW handler instead
            // of one of the app's own web screens.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cmdstr.replace("docmd_goweb_sys_", ""))));
            return;
        } else if (cmdstr.startsWith("docmd_goweb_app_")) {
            // The payload is expanded through FM_URL a second time and opened in the in-app web
            // view under a fixed title.
            myDo.OpenAPPBrower(ctx, "授权到淘宝账户", FM_URL(ctx, cmdstr.replace("docmd_goweb_app_", "")));
            return;
        } else if (cmdstr.equals("docmd_saoyisao")) {
            Intent intent = new Intent(ctx, Activity_SaoYiSao.class);
            ctx.startActivity(intent);
            return;
        } else if (cmdstr.equals("docmd_onlinekefu")) {
            //在线客服暂无处理
            return;
        } else if (cmdstr.equals("do_reg")) {
            // do_reg and do_getpwd are indirections: the real command is read from a stored
            // preference and run through DoCMD again, so an empty or missing stored value stops at
            // the length check above.
            String docmd = mySP.Prs_Get_String(ctx, "APPSP__login_reg_docmd", "");
            DoCMD(ctx, docmd, "", "", "", -1, -1, -1, false, false, false);
            return;
        } else if (cmdstr.equals("do_getpwd")) {
            String docmd = mySP.Prs_Get_String(ctx, "APPSP__login_getpwd_docmd", "");
            DoCMD(ctx, docmd, "", "", "", -1, -1, -1, false, false, false);
            return;
        } else if (cmdstr.startsWith("docmd_pagego_weex_")) {
            if (cmdstr.contains("@")) {
                myDo.OpenWeexBrower(ctx, cmdstr.replace("docmd_pagego_weex_", "").split("@")[0], cmdstr.replace("docmd_pagego_weex_", "").split("@")[1]);
            } else {
                myDo.OpenWeexBrower(ctx, "", cmdstr.replace("docmd_pagego_weex_", ""));
            }
            return;
        } else if (cmdstr.startsWith("docmd_pagego_web_")) {
            if (cmdstr.contains("@")) {
                // Same "Title@url" convention as the weex branch, but the URL goes to
                // OpenAPPBrower, which chooses between the fueling and general web screens.
                myDo.OpenAPPBrower(ctx, cmdstr.replace("docmd_pagego_web_", "").split("@")[0], cmdstr.replace("docmd_pagego_web_", "").split("@")[1]);
            } else {
                myDo.OpenAPPBrower(ctx, "", cmdstr.replace("docmd_pagego_web_", ""));
            }
            return;
        } else if (cmdstr.startsWith("docmd_pagego_search_")) {
            if (cmdstr.contains("@")) {
                String title = cmdstr.replace("docmd_pagego_search_", "").split("@")[0];
                String jsparam_searchkey = cmdstr.replace("docmd_pagego_search_", "").split("@")[1];
                // The stored search page URL gets "&searchkey=" appended, so it must already carry
                // a query string; the key is encoded by myPC.toURLEncoded because it is free text.
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__page_list_search", "");
                jsurl = jsurl + "&searchkey=" + myPC.toURLEncoded(jsparam_searchkey);
                myDo.OpenWeexBrower(ctx, title, jsurl);
            } else {
                String jsparam_searchkey = cmdstr.replace("docmd_pagego_search_", "");
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__page_list_search", "");
                jsurl = jsurl + "&searchkey=" + myPC.toURLEncoded(jsparam_searchkey);
                // Without '@' the whole payload is the search key and a fixed search title is
                // used.
                myDo.OpenWeexBrower(ctx, "好券搜索", jsurl);
            }
            return;
        } else if (cmdstr.startsWith("docmd_pagego_spinfo_")) {
            if (cmdstr.contains("@")) {
                String title = cmdstr.replace("docmd_pagego_spinfo_", "").split("@")[0];
                String jsparam_itemid = cmdstr.replace("docmd_pagego_spinfo_", "").split("@")[1];
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__page_spinfo", "");
                // Unlike the search key, the item id is appended raw, so it must already be
                // URL-safe; the same holds for the article and station ids below.
                jsurl = jsurl + "&sp_itemid=" + jsparam_itemid;
                myDo.OpenWeexBrower(ctx, title, jsurl);
            } else {
                String jsparam_itemid = cmdstr.replace("docmd_pagego_spinfo_", "");
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__page_spinfo", "");
                jsurl = jsurl + "&sp_itemid=" + jsparam_itemid;
                myDo.OpenWeexBrower(ctx, "商品详情", jsurl);
            }
            return;
        } else if (cmdstr.startsWith("docmd_pagego_wenzhang_")) {
            if (cmdstr.contains("@")) {
                String title = cmdstr.replace("docmd_pagego_wenzhang_", "").split("@")[0];
                String jsparam_id = cmdstr.replace("docmd_pagego_wenzhang_", "").split("@")[1];
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__page_wenzhang", "");
                jsurl = jsurl + "&wzid=" + jsparam_id;
                myDo.OpenWeexBrower(ctx, title, jsurl);
            } else {
                String jsparam_id = cmdstr.replace("docmd_pagego_wenzhang_", "");
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__page_wenzhang", "");
                jsurl = jsurl + "&wzid=" + jsparam_id;
                myDo.OpenWeexBrower(ctx, "详情", jsurl);
            }
            return;
        } else if (cmdstr.startsWith("docmd_pagego_jyz_")) {
            if (cmdstr.contains("@")) {
                String title = cmdstr.replace("docmd_pagego_jyz_", "").split("@")[0];
                String jsparam_id = cmdstr.replace("docmd_pagego_jyz_", "").split("@")[1];
                // Station pages share one stored base URL; the payload is sent as the jyz_id query
                // value.
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__jy_js_page_jiayouzhan", "");
                jsurl = jsurl + "&jyz_id=" + jsparam_id;
                myDo.OpenWeexBrower(ctx, title, jsurl);
            } else {
                String jsparam_id = cmdstr.replace("docmd_pagego_jyz_", "");
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__jy_js_page_jiayouzhan", "");
                jsurl = jsurl + "&jyz_id=" + jsparam_id;
                myDo.OpenWeexBrower(ctx, "加油", jsurl);
            }
            return;
        } else if (cmdstr.startsWith("docmd_pagego_jy_gun_")) {
            // With '@', the two parts (station id, then gun id) go to myJiaYou.Go_JiaYou; without
            // it the payload is taken as a station id and the same station page as
            // docmd_pagego_jyz_ opens.
            if (cmdstr.contains("@")) {
                //参数1站点id 参数2枪id
                myJiaYou.Go_JiaYou(ctx, cmdstr.replace("docmd_pagego_jy_gun_", "").split("@")[0], cmdstr.replace("docmd_pagego_jy_gun_", "").split("@")[1]);
            } else {
                String jsparam_id = cmdstr.replace("docmd_pagego_jy_gun_", "");
                String jsurl = mySP.Prs_Get_String(ctx, "APPSP__jy_js_page_jiayouzhan", "");
                jsurl = jsurl + "&jyz_id=" + jsparam_id;
                myDo.OpenWeexBrower(ctx, "加油", jsurl);
            }
            return;
        } else if (cmdstr.startsWith("docmd_jy_daohang_")) {
            //参数1经度 参数2纬度
            try {
                // The payload order is longitude then latitude, while Show_Navi takes latitude
                // first, so the two are swapped on the call; a payload without '@' throws on the
                // index and ends in the failure toast.
                String longitude = cmdstr.replace("docmd_jy_daohang_", "").split("@")[0];
                String latitude = cmdstr.replace("docmd_jy_daohang_", "").split("@")[1];
                myJiaYou.Show_Navi(ctx, latitude, longitude);
            } catch (Exception ex) {
                myAlertBox.Show_Toast(ctx, true, false, "启动失败");
            }
            return;
        } else if (cmdstr.equals("docmd_logout")) {
            // Logout clears only the saved password, opens the login screen, then finishes cached
            // activities and reinitialises push; AlertGologin repeats this same sequence.
            mySP.Prs_Set_String(ctx, "User_UserPWD", "");
            ctx.startActivity(new Intent(ctx, Activity_Login.class));
            CacheActivity.finishActivity();
            myPUSH.PUSH_MOB_MyINIT(ctx);
            return;
        } else if (cmdstr.startsWith("docmd_urlscheme")) {
            cmdstr = cmdstr.replace("docmd_urlscheme_", "");
            // Asks the package manager whether any installed activity handles the URI, and only
            // starts it when the list is non-empty; otherwise a long toast is shown.
            List<ResolveInfo> relist = ctx.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(cmdstr)), 0);
            if (!relist.isEmpty()) {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cmdstr)));
                return;
            } else {
                Toast toast = Toast.makeText(ctx, "无法识别的跳转链接", Toast.LENGTH_LONG);
                toast.show();
            }
        }
        // From here on the checks are separate if statements instead of one else-if chain;
        // commands matched above have already returned.
        if (cmdstr.startsWith("docmd_callout_")) {
            cmdstr = cmdstr.replace("docmd_callout_", "");
            // An empty number skips the dialer; ACTION_DIAL only fills in the number and leaves
            // placing the call to the user.
            if (cmdstr.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + cmdstr));
                ctx.startActivity(intent);
            }
            return;
        }
        // The share payload is "title^text^picture url^share url", expanded again and split on
        // '^', which is escaped because split takes a regex; e.g. "docmd_share_A^B^p.png^s.html"
        // shares title A and text B, and a command without any '^' is ignored.
        if (cmdstr.startsWith("show_share") | cmdstr.startsWith("docmd_share_")) {
            if (cmdstr.contains("^")) {
                String share_info = FM_URL(ctx, cmdstr.replace("show_share", "").replace("docmd_share_", ""));
                Log.i("show_share", String.format("%s", share_info));
                String[] paramlist = share_info.split("\\^");
                Log.i("show_share", String.format("%s", "" + paramlist.length));
                String tiltle = paramlist[0];
                Log.i("show_share", tiltle);
                String text = paramlist[1];
                Log.i("show_share", text);
                String picurl = paramlist[2];
                Log.i("show_share", picurl);
                String shareurl = paramlist[3];
                Log.i("show_share", shareurl);
                share(ctx, tiltle, text, picurl, shareurl);
            }
            return;
        }
        if (cmdstr.startsWith("show_update")) {
            // Both flags passed to CheckUPdate are true for a user-triggered update check.
            myPC.CheckUPdate(ctx, true, true);
            return;
        }
        if (cmdstr.startsWith("docmd_TB_GoURL_"))//传递URL标准化处理后，直接带着自己的url规范去走
        {
            // The rest of the command is treated as a URL already normalised by FM_URL and handed
            // to the store helper unchanged.
            myGoTB.goURL(ctx, cmdstr.replace("docmd_TB_GoURL_", ""));
            return;
        }
        if (cmdstr.startsWith("docmd_PDD_GoURL_"))//传递URL标准化处理后，直接带着自己的url规范去走
        {
            OpenPDDBrower(ctx, cmdstr.replace("docmd_PDD_GoURL_", ""));
            return;
        }
        if (cmdstr.startsWith("docmd_JD_GoURL_"))//传递URL标准化处理后，直接带着自己的url规范去走
        {
            OpenJDBrower(ctx, cmdstr.replace("docmd_JD_GoURL_", ""));
            return;
        }
        if (cmdstr.startsWith("docmd_GoURL_"))//传递URL标准化处理后，直接带着自己的url规范去走
        {
            // The generic form leaves the choice of store SDK or system browser to OpenAutoBrower,
            // which matches on domain.
            OpenAutoBrower(ctx, cmdstr.replace("docmd_GoURL_", ""));
            return;
        }
        // These four store commands use contains instead of startsWith, so the keyword may appear
        // anywhere in the command; while the store session is not logged in, each starts TB_login
        // instead of the requested page.
        if (cmdstr.contains("show_tb_goshouquan")) {
            if (TB_isloged()) {
                myAlertBox.Show_Toast(ctx, false, false, "淘宝已登录");
            } else {
                TB_login(ctx);
            }
            return;
        }
        if (cmdstr.contains("show_tb_gwc")) {
            if (TB_isloged()) {
                myGoTB.goTaobaoApp_CartsPage(ctx);
            } else {
                TB_login(ctx);
            }
            return;
        }
        if (cmdstr.contains("show_tb_dindan")) {
            if (TB_isloged()) {
                myGoTB.goTaobaoApp_MyOrdersPage(ctx);
            } else {
                TB_login(ctx);
            }
            return;
        }
        if (cmdstr.contains("show_tb_gotaobao")) {
            if (TB_isloged()) {
                // With the store app installed its launcher intent is started; otherwise its
                // download page opens in the system browser.
                if (myPC.isAppInstalled(ctx, "com.taobao.taobao")) {
                    ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao"));
                } else {
                    OpenSYSBrower(ctx, "https://h5.m.taobao.com/bcec/downloadTaobao.html");
                }
            } else {
                TB_login(ctx);
            }
            return;
        }
        if (cmdstr.startsWith("docmd_TB_GoSPinfo_"))//传递URL标准化处理后，直接带着自己的url规范去走
        {
            myGoTB.goSPINFO(ctx, cmdstr.replace("docmd_TB_GoSPinfo_", ""));
            return;
        }
        if (cmdstr.startsWith("docmd_otapp_jcbd"))//解除绑定
        {
            // The text after '@' is the channel name passed on; the jcbd check and the bd check
            // differ before their shared tail, so neither prefix catches the other.
            OTAPP_JCBD(ctx, cmdstr.replace("docmd_otapp_jcbd@", ""));
            return;
        }
        if (cmdstr.startsWith("docmd_otapp_bd"))//绑定
        {
            OTAPP_BD(ctx, cmdstr.replace("docmd_otapp_bd@", ""));
            return;
        }
        if (cmdstr.startsWith("docmd_tblm_shouquan")) {
            // The authorisation URL is built from placeholders and expanded here, because this
            // command carries no URL of its own.
            myDo.OpenAPPBrower(ctx, "授权到淘宝账户", FM_URL(ctx, "[-appapiserver-]web/token/go_tbk_shouquan.aspx?userid=[-user_id-]"));
            return;
        }
        if (cmdstr.startsWith("do_makeolpay_")) {
            cmdstr = cmdstr.replace("do_makeolpay_", "");
            // The payment payload is "orderid_cardtype_paytype" split on '_', e.g.
            // "do_makeolpay_88_2_w" passes "w", "2", "88" to MakeOLPay in that reversed order, so
            // none of the three fields may contain '_'.
            String param_orderid = cmdstr.split("_")[0];
            String param_paycardtype = cmdstr.split("_")[1];
            String param_selpaytype = cmdstr.split("_")[2];
            myPay.MakeOLPay(ctx, param_selpaytype, param_paycardtype, param_orderid);
            return;
        }
    }

    public static void AlertGologin(Context ctx) {
        // A single-button alert; confirming runs the same sequence as docmd_logout: clear the
        // password, open login, finish cached activities, reinitialise push.
        AlertView alert = new AlertView("请先登录", "", "确定", null,
                null, ctx, AlertView.Style.Alert, (o, which) -> {
            mySP.Prs_Set_String(ctx, "User_UserPWD", "");//清密码
            ctx.startActivity(new Intent(ctx, Activity_Login.class));
            CacheActivity.finishActivity();
            myPUSH.PUSH_MOB_MyINIT(ctx);
        });
        alert.show();
    }

    //打开weex内页
    public static void OpenWeexBrower(Context ctx, String title, String jsurl) {
        // The page arrives as "title" and "jsurl" extras; FLAG_ACTIVITY_NEW_TASK lets this start
        // from a context that is not an activity.
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("jsurl", jsurl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(ctx, Activity_brower_weex.class);
        ctx.startActivity(intent);
    }

    public static void OpenAPPBrower(Context ctx, String title, String url) {
        // URLs containing "xiaoju" go unchanged to the dedicated fueling screen; all others open
        // in the general web view with the "#newwin_notoolbar" marker removed.
        if (url.contains("xiaoju")) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(ctx, Activity_JiaYou_XJ.class);
            ctx.startActivity(intent);
        } else {
            //多类型外链打开兼容处理
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url.replace("#newwin_notoolbar", ""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(ctx, Activity_Webview.class);
            ctx.startActivity(intent);
        }
    }

    //加油web打开
    public static void OpenJiaYouBrower(Context ctx, String title, String url) {
        // Same split as OpenAPPBrower, but the fallback is the fueling web screen and the URL is
        // passed untouched.
        if (url.contains("xiaoju")) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(ctx, Activity_JiaYou_XJ.class);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(ctx, Activity_JiaYou.class);
            ctx.startActivity(intent);
        }
    }

    public static void OpenAutoBrower(Context ctx, String url) {
        // Matching is a plain substring test in order: the first store family whose domain
        // fragment appears wins, and anything else goes to the system browser.
        if (url.contains(".tb.com")
                | url.contains(".taobao.com")
                | url.contains(".tmall.com")
                | url.contains(".fliggy.com")) {
            myDo.OpenTBBrower(ctx, url);
        } else if (url.contains(".jd.com")) {
            myDo.OpenJDBrower(ctx, url);
        } else if (url.contains(".pinduoduo.com")
                | url.contains(".yangkeduo.com")) {
            myDo.OpenPDDBrower(ctx, url);
        } else {
            System.out.println("系统浏览器打开 " + url);
            OpenSYSBrower(ctx, url);
        }
    }

    public static void OpenTBBrower(Context ctx, String url) {
        myGoTB.goURL(ctx, url);
    }

    /**
     * Holds the task returned by the Kepler web view service; the callback clears it for every
     * status except 1.
     */
    static KelperTask mKelperTask;

    public static void OpenJDBrower(Context ctx, String url) {
        try {
            // The callback body runs through runOnUiThread, which needs ctx to be an Activity,
            // because it shows toasts and starts activities; statuses 4 and -1100 fall back to the
            // system browser with a toast, the others only log.
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), ctx, new OpenAppAction() {
                @Override
                public void onStatus(int status) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1) {
                                Log.i("OpenJDBrower", "OpenJD_ status 1 OpenAppAction_start");
                            } else {
                                mKelperTask = null;
                            }
                            if (status == 2) {
                                Log.i("OpenJDBrower", "OpenJD_ status 2 OpenAppAction_result_H5");
                            } else if (status == 3) {
                                Log.i("OpenJDBrower", "OpenJD_ status 3 OpenAppAction_result_APP");
                            } else if (status == 4) {
                                Log.i("OpenJDBrower", "OpenJD_ status 4 OpenAppAction_result_NoJDAPP");
                                myAlertBox.Show_Toast(ctx, true, true, "京东客户端打开失败，建议您安装京东APP");
                                OpenSYSBrower(ctx, url);
                            } else if (status == 5) {
                                Log.i("OpenJDBrower", "OpenJD_ status 5 OpenAppAction_result_BlackUrl");
                            } else if (status == -1100) {
                                myAlertBox.Show_Toast(ctx, true, true, "请检查你的网络");
                                OpenSYSBrower(ctx, url);
                            }
                        }
                    });
                }
            }, 15);
        } catch (Exception ex) {
            // Any exception thrown while starting the SDK call also falls back to the system
            // browser.
            myAlertBox.Show_Toast(ctx, true, true, "京东APP打开失败，建议您安装京东APP");
            OpenSYSBrower(ctx, url);
        }
    }

    public static void OpenPDDBrower(Context context, String url) {
        // Links on the p. subdomain always open in the system browser; otherwise, with the app
        // installed, the mobile web host in http or https form is replaced by the app's own scheme
        // prefix, keeping the path, and a URL on another host is passed on unchanged.
        if (url.contains("p.pinduoduo.com")) {
            //用h5链接打开
            System.out.println("系统浏览器打开 pdd " + url);
            OpenSYSBrower(context, url);
        } else if (myPC.isAppInstalled(context, "com.xunmeng.pinduoduo")) {
            System.out.println("ispdd " + url);
            url = url.replace("https://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/");
            url = url.replace("http://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            System.out.println("系统浏览器打开 pdd " + url);
            OpenSYSBrower(context, url);
        }
    }

    public static void OpenSYSBrower(Context ctx, String url) {
        //系统浏览器打开
        Uri uri = Uri.parse(url);
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * ################################自定义处理
     **/

    //获取js地址
    public static String FM_WeexURL_FM_URL(Context ctx, String url) {
        // Resolves a relative weex page name to a full URL first, then expands placeholders in the
        // result.
        return FM_URL(ctx, FM_WeexURL(ctx, url));
    }

    public static String FM_WeexURL(Context ctx, String url) {
        // Anything starting with "http" (so https too) is already absolute; other names get the
        // stored weex host prepended, names containing "page_tbk_" under "tbk/", e.g.
        // "page_tbk_list.js" becomes host + "tbk/page_tbk_list.js".
        if (url.startsWith("http")) {
            return url;
        } else {
            if (url.contains("page_tbk_")) {
                //淘宝相关页面放在tbk/目录下
                return mySP.Prs_Get_String(ctx, "APPSP__host_weexjs", "") + "tbk/" + url;
            } else {
                return mySP.Prs_Get_String(ctx, "APPSP__host_weexjs", "") + url;
            }
        }
    }

    //APIURL规范化处理
    @SuppressLint("ResourceType")
    public static String FM_URL(Context ctx, String url) {
        // Order matters: the composite UrlParam tokens expand into text that itself contains
        // [-user_id-], [-device_type-] and similar tokens, so they must be replaced before those
        // single tokens are filled in below.
        url = url.replace("[-kzm-]", "js");
        url = url.replace("[-UrlParam_nouserid-]", "device_type=[-device_type-]&device_value=[-device_value-]&os=[-os-]&push_rid=[-push_rid-]&appid=[-appid-]&pagecolor=[-pagecolor-]&lbs_lat=[-lbs_lat-]&lbs_long=[-lbs_long-]&end=end");
        url = url.replace("[-str_UrlParam_nouserid-]", "device_type=[-device_type-]&device_value=[-device_value-]&os=[-os-]&push_rid=[-push_rid-]&appid=[-appid-]&pagecolor=[-pagecolor-]&end=end");
        url = url.replace("[-UrlParam-]", "user_id=[-user_id-]&device_type=[-device_type-]&device_value=[-device_value-]&os=[-os-]&appid=[-appid-]&push_rid=[-push_rid-]&pagecolor=[-pagecolor-]&end=end");
        url = url.replace("[-str_UrlParam-]", "user_id=[-user_id-]&device_type=[-device_type-]&device_value=[-device_value-]&os=[-os-]&push_rid=[-push_rid-]&appid=[-appid-]&pagecolor=[-pagecolor-]&end=end");
        url = url.replace("[-appapiserver-]", myConfige.APP_APIServerHost);
        // The color resource is read as text; a 9-character "#aarrggbb" form loses a leading "#ff"
        // alpha, and any remaining '#' is dropped, e.g. "#FF2196F3" gives "2196f3", while
        // "#802196f3" keeps its alpha as "802196f3".
        String page_color = ctx.getString(R.color.colorT).toLowerCase();
        if (page_color.length() == 9) page_color = page_color.replace("#ff", "");
        page_color = page_color.replace("#", "");
        url = url.replace("[-pagecolor-]", page_color);
        url = url.replace("[-appid-]", myConfige.APP_APPID);
        url = url.replace("[-os-]", "android");
        url = url.replace("[-user_id-]", mySP.Prs_Get_String(ctx, "User_UserID", ""));
        url = url.replace("[-device_type-]", "UTDID");
        url = url.replace("[-device_value-]", UTDevice.getUtdid(ctx));
        // Becomes "true" or "false" from the current AlibcLogin state.
        url = url.replace("[-tbloged-]", "" + TB_isloged());
        //处理定位参数
        if (url.contains("lbs_lat=") | url.contains("[-lbs_lat-]")) {
            String lbs_lat = mySP.Prs_Get_String(ctx, "lbs_lat", "");
            String lbs_long = mySP.Prs_Get_String(ctx, "lbs_long", "");
            if (!lbs_lat.equals("")) {
                url = url.replace("[-lbs_lat-]", lbs_lat);
                url = url.replace("[-lbs_long-]", lbs_long);
            }
        }
        url = url.replace("[-push_rid-]", mySP.Prs_Get_String(ctx, "User_MOB_RID", ""));
        url = url.replace("[-CallServer_Host-]", mySP.Prs_Get_String(ctx, "APPSP__CallServer_Host", ""));
        url = url.replace("[-app_login_token-]", mySP.Prs_Get_String(ctx, "User_login_token", ""));
        return url;
    }

    public static String Loged_E164(Context ctx) {
        // Empty when no user id has been stored.
        return mySP.Prs_Get_String(ctx, "User_UserID", "");
    }

    public static void FXQRvalue(Context ctx, String rvalue) {
    }

    /**
     * ################################淘宝
     **/

    //淘宝是否已登录
    public static boolean TB_isloged() {
        // Reads the AlibcLogin singleton's login state; DoCMD, FM_URL and TB_login all depend on
        // it.
        return AlibcLogin.getInstance().isLogin();
    }

    //淘宝登录授权
    public static void TB_login(Context ctx) {
        // When already logged in, the current session's open id, nick, avatar and auth code are
        // uploaded again; otherwise the SDK login is shown and the same upload runs from
        // onSuccess, with open id and nick taken from the callback arguments.
        if (TB_isloged()) {
            Log.i("TB_login", "淘宝已登录");
            Session mysession = AlibcLogin.getInstance().getSession();
            upload_user_tbinfo(ctx, mysession.openId, mysession.nick, mysession.avatarUrl, mysession.topAuthCode);
        } else {
            //未登录则先授权登录
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, final String openId, final String nick) {
                    Toast.makeText(ctx, "淘宝授权登录成功", Toast.LENGTH_LONG).show();
                    Session mysession = alibcLogin.getSession();
                    upload_user_tbinfo(ctx, openId, nick, mysession.avatarUrl, mysession.topAuthCode);
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(ctx, "请您进行淘宝授权后再进行操作", Toast.LENGTH_LONG).show();
                    Log.i("TB_login", "淘宝授权登录失败信息=" + msg);
                }
            });
        }
    }

    public static void TB_logout() {
        // Only logs the outcome; the app's own stored credentials are left untouched.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, final String openId, final String nick) {
                Log.i("tb", "退出登录-成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i("tb", "退出登录-失败" + msg);
            }
        });
    }

    //绑定渠道
    public static void OTAPP_BD(Context ctx, String bindType) {
        // Only the one channel literal checked here is handled, by a static call into the weex
        // page with action "bind"; any other name only shows a coming-soon toast.
        if(bindType.equals("taobao")){
            //淘宝授权直接调用js层
            Activity_brower_weex.otAPP_1("taobao", "bind");
        }else{
            myAlertBox.Show_Toast(ctx, false, false, "即将支持");
        }
    }

    //解除渠道绑定
    public static void OTAPP_JCBD(Context contxt, String bindType) {
        // The context must be an Activity_brower_weex, since the cast throws ClassCastException
        // otherwise; only the neutral confirm button unbinds, sending action "jcbind", while the
        // positive button, labelled cancel, does nothing.
        Activity_brower_weex activity_brower_weex = (Activity_brower_weex) contxt;
        new MaterialDialog.Builder(contxt)
                .title("提示")
                .content("你确定要解除绑定吗？")
                .positiveText("取消")
                .neutralText("确认解除")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (DialogAction.POSITIVE == which) {

                        } else if (DialogAction.NEGATIVE == which) {

                        } else if (DialogAction.NEUTRAL == which) {
                            Activity_brower_weex.otAPP_1(bindType, "jcbind");
                        }
                    }
                }).show();
    }

    //分享到第三方APP
    public static void share(Context ctx, String title, String text, String picurl, String shareurl) {
        // The share URL serves as title link, content link and site link, and the site name comes
        // from the app name resource; show opens the library's share panel.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareurl);
        oks.setText(text);
        oks.setImageUrl(picurl);
        oks.setUrl(shareurl);
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(ctx.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareurl);
        // 启动分享GUI
        oks.show(ctx);
    }

    //上传淘宝授权用户信息
    public static void upload_user_tbinfo(Context ctx, String openId, String nick, String avatarUrl, String topAuthCode) {
        // The upload is fire-and-forget: the request built by myAPI is enqueued on a new
        // OkHttpClient, failures are ignored, and the response is only closed so its connection is
        // released.
        new OkHttpClient().newCall(myAPI.APP_upload_user_tbinfo(ctx, openId, "taobao", nick, "", avatarUrl, topAuthCode))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
    }

}
