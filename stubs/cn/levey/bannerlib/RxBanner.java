/*
 * Stand-in for the RxBanner library (not served): pages through the data with the loader, one
 * page at a time; a tap on a page reports the click and shows the next page, and past the last
 * page the guide finishes.
 */
package cn.levey.bannerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.levey.bannerlib.impl.RxBannerChangeListener;
import cn.levey.bannerlib.impl.RxBannerClickListener;
import cn.levey.bannerlib.impl.RxBannerLoaderInterface;

public class RxBanner extends FrameLayout {
    private RxBannerLoaderInterface loader;
    private List<?> datas = new ArrayList<>();
    private RxBannerClickListener clickListener;
    private RxBannerChangeListener changeListener;

    public RxBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxBanner setOnBannerClickListener(RxBannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    public RxBanner setOnBannerChangeListener(RxBannerChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public RxBanner setLoader(RxBannerLoaderInterface loader) {
        this.loader = loader;
        return this;
    }

    public RxBanner setDatas(List<?> datas) {
        this.datas = datas;
        return this;
    }

    public void start() {
        showPage(0);
    }

    @SuppressWarnings("unchecked")
    private void showPage(int position) {
        removeAllViews();
        if (position >= datas.size()) {
            if (changeListener != null) changeListener.onGuideFinished();
            return;
        }
        Object data = datas.get(position);
        View page = loader.create(getContext());
        loader.show(getContext(), data, page);
        page.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(position, data);
            showPage(position + 1);
        });
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (changeListener != null) changeListener.onBannerSelected(position);
    }
}
