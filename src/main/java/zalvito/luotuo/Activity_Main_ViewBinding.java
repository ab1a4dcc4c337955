/*
 * Links Activity_Main's textView_second field to the view with that id, found under the window's
 * decor view or under a given root view. unbind clears both the field and the stored target.
 */
package zalvito.luotuo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Activity_Main_ViewBinding implements Unbinder {
  private Activity_Main target;

  @UiThread
  public Activity_Main_ViewBinding(Activity_Main target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_Main_ViewBinding(Activity_Main target, View source) {
    this.target = target;

    target.textView_second = Utils.findRequiredViewAsType(source, R.id.textView_second, "field 'textView_second'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_Main target = this.target;
    // A second unbind call throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_second = null;
  }
}
