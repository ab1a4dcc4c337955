/* Stand-in for the Ali auth result hook (not served): the stand-in sign-in has no screen to answer. */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
