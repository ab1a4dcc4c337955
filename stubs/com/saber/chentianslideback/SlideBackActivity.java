/* Stand-in for the slide-back library (not served): a plain screen; slide gestures are not tracked. */
package com.saber.chentianslideback;

import android.support.v7.app.AppCompatActivity;

public class SlideBackActivity extends AppCompatActivity {
    public static final int LEFT = 1;

    public void setSlideBackDirection(int direction) {
    }

    protected void slideBackSuccess() {
    }
}
