/*
 * Loads images through Glide in two ways. As the RxBanner loader, it creates a plain ImageView for
 * each banner page and loads each url into it. As a static helper, it loads an icon name or a web
 * address into a view's background rather than its image content.
 */
package zalvito.luotuo.ocx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.levey.bannerlib.impl.RxBannerLoaderInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import zalvito.luotuo.cs.myPC;

public class GlideLoader implements RxBannerLoaderInterface<ImageView> {

    @Override
    public ImageView create(Context context) {
        return new ImageView(context);
    }

    @Override
    public void show(Context context, Object url, ImageView view) {
        // Only the view's context is checked, while the load itself runs with the context passed
        // in.
        if (view.getContext() != null) {
            // centerCrop scales the image to fill the ImageView and trims whatever overflows.
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(view);
        }
    }

    public static void loadImageInbackGround(String Ico, View view){
            // Names starting with "ico_" are resolved through myPC.Iconame2ResInt. Strings
            // starting with neither "ico_" nor "http" load nothing.
            if (Ico.startsWith("ico_")){
                //string is "ico_"
                Glide.with(view.getContext())
                        .load(myPC.Iconame2ResInt(Ico))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }
                        });
            }else if(Ico.startsWith("http")){
                //string is http
                Glide.with(view.getContext())
                        .load(Ico)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }
                        });
            }
    }
}
