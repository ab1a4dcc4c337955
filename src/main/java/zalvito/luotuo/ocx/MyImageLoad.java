/*
 * Two static wrappers that load a url into an ImageView with Glide using the given context; both
 * run the same chain with no request options.
 */
package zalvito.luotuo.ocx;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class MyImageLoad {
    public static void load_image_2_imageview_show_placeholder(Context con, String url, ImageView iv) {
        Glide.with(con)
                .load(url)
                .into(iv);

    }
    public static void load_image_2_imageview(Context con, String url, ImageView iv) {
        Glide.with(con)
                .load(url)
                .into(iv);

    }
}
