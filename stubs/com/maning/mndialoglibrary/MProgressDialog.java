/* Stand-in for maning's MProgressDialog (not served): one progress dialog; dismiss may come from any thread. */
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MProgressDialog {
    private static Dialog dialog;

    public static void showProgress(Context context, String msg) {
        dismissProgress();
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(msg);
        progress.show();
        dialog = progress;
    }

    public static void dismissProgress() {
        final Dialog shown = dialog;
        dialog = null;
        if (shown != null) new Handler(Looper.getMainLooper()).post(shown::dismiss);
    }
}
