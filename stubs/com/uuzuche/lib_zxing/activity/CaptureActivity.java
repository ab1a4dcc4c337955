/*
 * Stand-in for lib_zxing's camera scanner, a device that is not rebuilt here: there is no camera,
 * so it answers a failed scan (result_type 2) at once.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("result_type", 2).putExtra("result_string", ""));
        finish();
    }
}
