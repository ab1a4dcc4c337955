/*
 * Stand-in for DSBridge (not served): a web view whose page calls _dsbridge.call(name, args),
 * args being {"data": …, "_dscbstub": callback}. The call reaches the @JavascriptInterface method
 * of that name on the object added under the name's namespace; a method with a CompletionHandler
 * answers the page's callback, any other returns {"code":0,"data":…}.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    @JavascriptInterface
    public String call(String name, String args) throws Exception {
        int dot = name.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
        String method = name.substring(dot + 1);
        JSONObject call = new JSONObject(args);
        Object data = call.opt("data");
        String callback = call.optString("_dscbstub");
        for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            m.setAccessible(true);
            Class<?>[] types = m.getParameterTypes();
            Object arg = types.length > 0 && types[0] == String.class ? String.valueOf(data) : data;
            if (types.length == 2 && types[1] == CompletionHandler.class) {
                m.invoke(target, arg, (CompletionHandler) value -> post(() -> evaluateJavascript(
                        callback + ".apply(null," + new JSONArray().put(value) + ")", null)));
                return "";
            }
            Object ret = types.length == 0 ? m.invoke(target) : m.invoke(target, arg);
            return new JSONObject().put("code", 0).put("data", ret == null ? JSONObject.NULL : ret).toString();
        }
        return new JSONObject().put("code", -1).put("message", "no method " + name).toString();
    }
}
