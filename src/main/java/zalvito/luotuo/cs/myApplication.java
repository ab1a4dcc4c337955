/*
 * Sets up the Weex engine when the process starts and lazily loads an icon font that is shared
 * through the Application object.
 */
package zalvito.luotuo.cs;

import android.app.Application;
import android.graphics.Typeface;

import com.taobao.weex.WXSDKEngine;

import zalvito.luotuo.ocx.ImageAdapter;
import zalvito.luotuo.weex.ScanModule;
import zalvito.luotuo.weex.appWXModule;

public class myApplication extends Application {
    private Typeface FAFONT;

    @Override
    public void onCreate() {
        super.onCreate();
        //weex引擎：图片加载与页面调用的模块
        WXSDKEngine.initialize(this, new ImageAdapter());
        // Weex pages reach these modules by the registered names, so changing a name string breaks
        // the pages that use it.
        WXSDKEngine.registerModule("appWXModule", appWXModule.class);
        WXSDKEngine.registerModule("ScanModule", ScanModule.class);
    }

    //图标字体
    public Typeface getFAFONT() {
        // The font is read from assets on the first call; later calls return the same Typeface.
        if (FAFONT == null) {
            FAFONT = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        return FAFONT;
    }
}
