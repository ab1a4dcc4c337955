/* Stand-in for the RxBanner library (not served): page taps. */
package cn.levey.bannerlib.impl;

public interface RxBannerClickListener {
    void onItemClick(int position, Object data);

    void onItemLongClick(int position, Object data);
}
