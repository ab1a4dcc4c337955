/*
 * Static handlers for page calls; each builds a small JSON reply with a msg field and passes it to
 * the given CallBack, which evaluates it in the page.
 */
package zalvito.luotuo.ui.javascriptinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeMethods {

    @JavascriptInterface
    public static void getLocation(String req, CallBack cb) {
        Log.d("JSBridge", "getLocation:" + req);
        JSONObject ret = new JSONObject();
        try {
            ret.put("msg", "js 调用 native 成功！");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.apply(ret);
    }

    @JavascriptInterface
    public static void showToast(WebView webView, JSONObject req, CallBack cb) {
        // optString gives an empty string when msg is absent, so the toast still shows, just
        // blank.
        String msg = req.optString("msg");
        Toast.makeText(webView.getContext(), msg, Toast.LENGTH_SHORT).show();
        // The callback is optional here: with a null cb only the toast appears.
        if (cb != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("msg", "js 调用 native 成功！");
                cb.apply(ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
