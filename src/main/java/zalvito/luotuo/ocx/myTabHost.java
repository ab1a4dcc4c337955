/*
 * A TabHost that can fade in the newly shown tab; the fade is off until setOpenAnimation(true) is
 * called.
 */
package zalvito.luotuo.ocx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TabHost;

//切换标签时可带动画的TabHost
public class myTabHost extends TabHost {
    private boolean openAnimation = false;

    public myTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenAnimation(boolean openAnimation) {
        this.openAnimation = openAnimation;
    }

    @Override
    public void setCurrentTab(int index) {
        // Compared before the super call, because afterwards getCurrentTab already returns index;
        // re-selecting the current tab never animates.
        boolean changed = index != getCurrentTab();
        super.setCurrentTab(index);
        if (openAnimation && changed && getCurrentView() != null) {
            // A 250 ms fade from fully transparent to opaque.
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(250);
            getCurrentView().startAnimation(fadeIn);
        }
    }
}
