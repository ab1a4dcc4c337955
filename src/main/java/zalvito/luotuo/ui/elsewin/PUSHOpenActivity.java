/*
 * Forwards a push notification's command to the app. It reads the "pushdocmd" extra and runs it
 * through myDo.DoCMD, using Activity_Loged.application as the context when that is set and this
 * activity otherwise. It finishes as soon as it is paused.
 */
package zalvito.luotuo.ui.elsewin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myDo;
import zalvito.luotuo.ui.loged.Activity_Loged;

public class PUSHOpenActivity extends AppCompatActivity {
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushopen);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        context = this;

        Intent it = getIntent();
        String pushdocmd = it.getStringExtra("pushdocmd");

        // When Activity_Loged.application is null, this activity itself serves as the context.
        if (Activity_Loged.application == null) {
            myDo.DoCMD(PUSHOpenActivity.this,pushdocmd, "", "", "", 0, 0, 0, false, false, false);
        }else {
            myDo.DoCMD(Activity_Loged.application, pushdocmd, "", "", "", 0, 0, 0, false, false, false);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Finishing on pause means this activity never stays in the back stack once another screen
        // covers it.
        finish();
    }
}
