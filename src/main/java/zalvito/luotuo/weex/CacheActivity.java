/*
 * Keeps open activities in a static list so they can all be finished together.
 */
package zalvito.luotuo.weex;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//打开的weex页面，退出登录时一起关闭
public class CacheActivity {
    private static final List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Duplicates are skipped, so each activity appears once and is finished once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void finishSingleActivity(Activity activity) {
        activityList.remove(activity);
        activity.finish();
    }

    public static void finishActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // The list is cleared after the loop, since removing entries while iterating would throw.
        activityList.clear();
    }
}
