/*
 * Stand-in for the Weex renderer, which is not rebuilt here: it fetches the bundle at the URL and
 * reports a plain view of it (its text, and each image it names through the engine's image
 * adapter), or the failure, to the listener. callModule is how a page calls a registered module.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXSDKInstance {
    private static final Pattern IMAGE = Pattern.compile("https?://[^\\s\"')]+\\.(?:png|jpg|gif)");
    private final Context context;
    private IWXRenderListener listener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    /**
     * This stub never runs the bundle's JavaScript and ignores options, initial data, size and
     * strategy. Weex executes the bundle and lays the page out at the given width and height.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != 200) throw new java.io.IOException("HTTP " + conn.getResponseCode());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                String bundle = body.toString("UTF-8");
                main.post(() -> show(bundle));
            } catch (Exception e) {
                main.post(() -> {
                    if (!destroyed && listener != null) listener.onException(this, "wx_network_error", e.toString());
                });
            }
        }).start();
    }

    private void show(String bundle) {
        if (destroyed || listener == null) return;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(bundle);
        page.addView(text);
        Matcher image = IMAGE.matcher(bundle);
        while (image.find()) {
            ImageView view = new ImageView(context);
            page.addView(view, new LinearLayout.LayoutParams(96, 96));
            if (WXSDKEngine.getIWXImgLoaderAdapter() != null) {
                WXSDKEngine.getIWXImgLoaderAdapter().setImage(image.group(), view, WXImageQuality.AUTO, new WXImageStrategy());
            }
        }
        listener.onViewCreated(this, page);
        // The new view has not been laid out yet, so both sizes are zero here. Weex reports the
        // rendered page's size.
        listener.onRenderSuccess(this, page.getWidth(), page.getHeight());
    }

    public Object callModule(String module, String method, Object... args) throws Exception {
        WXModule instance = WXSDKEngine.getModule(module).newInstance();
        instance.mWXSDKInstance = this;
        for (Method m : instance.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)) {
                return m.invoke(instance, args);
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    /**
     * These three do nothing in this stub. Weex passes them on to the page as lifecycle events.
     */
    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
    }
}
