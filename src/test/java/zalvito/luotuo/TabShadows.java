/*
 * Robolectric shadows that make the tab screen run for real in tests. The four empty shadows
 * declare no @Implementation methods, so calls on those framework classes reach the framework
 * code. ChildActivities replaces how LocalActivityManager starts tab content: it builds each tab's
 * activity through Robolectric's lifecycle and hands its window back to the TabHost. It keeps one
 * activity per tab id, which getActivity later returns.
 */
package zalvito.luotuo;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own shadows of the tab classes only record tab specs: these let the real TabHost
 * run and start each tab's screen as Android's LocalActivityManager does.
 */
public class TabShadows {
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class ChildActivities {
        /**
         * Started tab activities, keyed by the tab id that the TabHost passes in.
         */
        private final Map<String, Activity> children = new HashMap<>();

        @Implementation
        public Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A repeated start for the same id reuses the existing activity, so switching back to
            // a tab keeps its state, and the later intent is ignored.
            if (!children.containsKey(id)) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // The activity is driven through create, start, postCreate and resume, so it is
                // fully resumed before its window is placed in the tab content.
                children.put(id, Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get());
            }
            return children.get(id).getWindow();
        }

        @Implementation
        public Activity getActivity(String id) {
            // Gives null for an id that was never started.
            return children.get(id);
        }
    }
}
