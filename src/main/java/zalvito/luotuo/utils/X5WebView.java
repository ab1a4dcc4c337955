/*
 * A Tencent X5 WebView exposing only the attribute-set constructor that layout inflation calls.
 */
package zalvito.luotuo.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

//X5内核的WebView
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
