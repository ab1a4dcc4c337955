/*
 * Stand-in for JD's Kepler SDK (not served): opens a JD link in the JD app when it is installed
 * (status 3), else reports it missing (status 4), after the start (status 1).
 */
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final String JD_PACKAGE = "com.jingdong.app.mall";

    public static KeplerApiManager getWebViewService() {
        return new KeplerApiManager();
    }

    public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                                    OpenAppAction action, int timeout) {
        action.onStatus(1);
        try {
            context.getPackageManager().getPackageInfo(JD_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            action.onStatus(4);
            return new KelperTask();
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE));
        action.onStatus(3);
        return new KelperTask();
    }
}
