/*
 * Marks two methods as callable from page JavaScript: showToast only writes the message to the
 * debug log, and syn returns its argument unchanged.
 */
package zalvito.luotuo.ui.elsewin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;

public class JsApi {
  @JavascriptInterface
  public void showToast(Object msg) {
    Log.d("showToast", "showToast" + msg.toString());
  }

  @JavascriptInterface
  public Object syn(Object msg) throws JSONException {
    return msg;
  }
}
