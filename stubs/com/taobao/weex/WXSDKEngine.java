/* Stand-in for the Weex engine start (not served): keeps the image adapter and the registered modules. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static IWXImgLoaderAdapter imgLoaderAdapter;
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    /**
     * Only the adapter is kept in this stub. Weex's engine also starts its JavaScript runtime
     * here.
     */
    public static void initialize(Application application, IWXImgLoaderAdapter adapter) {
        imgLoaderAdapter = adapter;
    }

    public static IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    public static void registerModule(String name, Class<? extends WXModule> module) {
        modules.put(name, module);
    }

    static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }
}
