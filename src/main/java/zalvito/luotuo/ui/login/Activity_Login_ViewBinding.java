/*
 * Connects Activity_Login's two EditText fields to views in the layout by resource id, and unbind
 * sets those fields back to null.
 */
package zalvito.luotuo.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalvito.luotuo.R;

public class Activity_Login_ViewBinding implements Unbinder {
private Activity_Login target;

@UiThread
public Activity_Login_ViewBinding(Activity_Login target) {
    // With no explicit source, the window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
}

@UiThread
public Activity_Login_ViewBinding(Activity_Login target, View source) {
    this.target = target;

    // This lookup fails with an error naming the field if the id is missing or is not an EditText.
    target.editText_phone = Utils.findRequiredViewAsType(source, R.id.EditText_e164, "field 'editText_phone'", EditText.class);
    target.editText_pwd = Utils.findRequiredViewAsType(source, R.id.EditText_PWD, "field 'editText_pwd'", EditText.class);
}

@Override
@CallSuper
public void unbind() {
    Activity_Login target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of failing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_phone = null;
    target.editText_pwd = null;
}
}
