/*
 * Lets page JavaScript call public static Java methods by name. register collects a class's
 * methods under a group name in a static map shared by every bridge instance. call looks one up
 * and runs it on the UI thread, filling in arguments by parameter type.
 */
package zalvito.luotuo.ui.javascriptinterface;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

//页面调用原生方法：luotuohaochezhuapptest.call("JSBridge.方法名", 参数, 回调名)
public class JSBridge {
    private static final Map<String, Map<String, Method>> exposedMethods = new HashMap<>();
    private final WebView webView;

    public JSBridge(WebView webView) {
        this.webView = webView;
    }

    public static void register(String exposedName, Class<?> clazz) {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())) {
                // Methods are keyed by name alone, so of overloaded methods only one survives, and
                // registering the same group again replaces it.
                methods.put(method.getName(), method);
            }
        }
        exposedMethods.put(exposedName, methods);
    }

    @JavascriptInterface
    public void call(String methodName, String arg, String callback) {
        int dot = methodName.lastIndexOf('.');
        // Splits at the last dot, so a.b.c means group a.b and method c; a name with no dot uses
        // the JSBridge group. Unknown names return silently.
        Map<String, Method> methods = exposedMethods.get(dot < 0 ? "JSBridge" : methodName.substring(0, dot));
        Method method = methods == null ? null : methods.get(methodName.substring(dot + 1));
        if (method == null) {
            return;
        }
        //按方法的参数形式传入：WebView、JSONObject、String、CallBack
        webView.post(() -> {
            try {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // A null or empty arg becomes {} for JSONObject parameters. Any unmatched
                    // parameter type gets the raw string, so a method with another type fails
                    // inside invoke and the error is only logged.
                    if (types[i] == WebView.class) args[i] = webView;
                    else if (types[i] == JSONObject.class) args[i] = new JSONObject(arg == null || arg.isEmpty() ? "{}" : arg);
                    else if (types[i] == CallBack.class) args[i] = new CallBack(webView, callback);
                    else args[i] = arg;
                }
                method.invoke(null, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
