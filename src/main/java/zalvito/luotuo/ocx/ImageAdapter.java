/*
 * A Weex image loader that hands each request to Glide, loading the url straight into the given
 * ImageView.
 */
package zalvito.luotuo.ocx;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        //任务完成判断一定不能少，glide内部会判断，如果context为空则会抛异常
        if (Util.isOnMainThread() && view != null && view.getContext() != null) {
            // Any exception from Glide is swallowed, and the view is left unchanged.
            try {
                Glide.with(view.getContext()).load(url).into(view);
            }catch (Exception e)
            {
            }

        }
    }
}
