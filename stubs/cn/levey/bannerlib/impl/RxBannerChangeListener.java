/* Stand-in for the RxBanner library (not served): page changes and the end of the guide. */
package cn.levey.bannerlib.impl;

public interface RxBannerChangeListener {
    void onGuideFinished();

    void onBannerSelected(int position);

    void onBannerScrollStateChanged(int state);
}
