/*
 * Binds AliSdkWebViewProxyActivity's webView field to the webView1 view with ButterKnife. The
 * one-argument constructor searches the activity's decor view, and unbind clears the field; a
 * second unbind throws IllegalStateException because the target is already null.
 */
package zalvito.luotuo.ui.elsewin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalvito.luotuo.R;

public class AliSdkWebViewProxyActivity_ViewBinding implements Unbinder {
  private AliSdkWebViewProxyActivity target;

  @UiThread
  public AliSdkWebViewProxyActivity_ViewBinding(AliSdkWebViewProxyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliSdkWebViewProxyActivity_ViewBinding(AliSdkWebViewProxyActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails if webView1 is missing from the source view or is not a
    // WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AliSdkWebViewProxyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
