/*
 * Base activity that gives subclasses a single loading dialog. showDialog and hidDialog post
 * messages 1 and 2 to a Handler, which creates and shows, or dismisses and drops, the
 * ProgressDialog. This keeps dialog work on the Handler's thread even when the calls come from
 * elsewhere.
 */
package zalvito.luotuo.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class BaseActivity extends Activity {
    // 上下文
    private Context context;
    // 加载对话框
    private ProgressDialog dialog;
    // Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) { // 打开加载对话框
                // The dialog is built lazily from context, which onCreate sets, so showDialog must
                // not be handled before onCreate.
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("加载中，请稍后");
                }
                try {
                    // Any exception from showing is ignored, leaving the dialog unshown but kept
                    // for the next attempt.
                    dialog.show();
                } catch (Exception ex) {

                }
            } else if (msg.what == 2) { // 关闭加载对话框
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        // Clearing the reference makes the next show build a fresh dialog.
                        dialog = null;
                    }
                } catch (Exception ex) {

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 显示加载对话框
     */
    protected void showDialog() {
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * 隐藏加载对话框
     */
    protected void hidDialog() {
        handler.sendMessage(handler.obtainMessage(2));
    }


}
