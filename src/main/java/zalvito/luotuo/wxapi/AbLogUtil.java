/*
 * Writes debug messages to Logcat under the fixed tag AbLogUtil.
 */
package zalvito.luotuo.wxapi;

import android.util.Log;

public class AbLogUtil {
    public static void d(String msg) {
        Log.d("AbLogUtil", msg);
    }
}
