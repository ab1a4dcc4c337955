/* Stand-in for the RxBanner library (not served): makes and fills a page's view. */
package cn.levey.bannerlib.impl;

import android.content.Context;
import android.view.View;

public interface RxBannerLoaderInterface<T extends View> {
    T create(Context context);

    void show(Context context, Object data, T view);
}
