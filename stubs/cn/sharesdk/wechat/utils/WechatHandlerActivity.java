/*
 * Stand-in for ShareSDK's WeChat callback screen (not served): hands the message its intent
 * carries ("wx_req" get or show, "wx_ext_info") to the two overrides, then closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXAppExtendObject(getIntent().getStringExtra("wx_ext_info"));
        if ("show".equals(getIntent().getStringExtra("wx_req"))) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
