/*
 * Shows a swipeable banner of cached opening images, then sends the user on to the login screen or
 * the logged-in screen. load_Banner reads a stored JSON array, collects each entry's "_img" value
 * and hands the list to an RxBanner that loads images through GlideLoader. When the banner reports
 * its guide finished, the stored image-list code is copied to "OPimg_Code" and GoIn picks the next
 * screen from the stored user ID and password. onResume and onPause report to MobclickAgent only
 * when myConfige.UM_appkey is non-empty.
 */
package zalvito.luotuo.ui.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.levey.bannerlib.RxBanner;
import cn.levey.bannerlib.impl.RxBannerChangeListener;
import cn.levey.bannerlib.impl.RxBannerClickListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zalvito.luotuo.R;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.mySP;
import zalvito.luotuo.ocx.GlideLoader;
import zalvito.luotuo.ui.loged.Activity_Loged;
import zalvito.luotuo.ui.login.Activity_Login;

public class Activity_open_scimg extends AppCompatActivity {
    /**
     * Set to this in onCreate and used by load_Banner, the banner callbacks and GoIn, so none of
     * them may run before onCreate.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__welcome);
        context = this;
        // Runs after context is assigned because loading the banner reads stored values through
        // context.
        load_Banner();
    }

    private void load_Banner() {
        RxBanner rxBanner = findViewById(R.id.rx_banner);

        rxBanner.setOnBannerClickListener(new RxBannerClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

            }

            @Override
            public void onItemLongClick(int position, Object data) {

            }
        });
        List<String> datas = new ArrayList<>();
        //获取缓存的图片列表 通过 JSONArray
        try {
            // The default "[]" gives an empty list when nothing is stored. For example,
            // [{"_img":"a.png"},{"_img":"b.png"}] yields datas ["a.png","b.png"].
            JSONArray imglist = new JSONArray(mySP.Prs_Get_String(context, "APPSP__open_imglist", "[]"));
            for (int i = 0; i < imglist.length(); i++) {
                JSONObject tempObj = (JSONObject) imglist.get(i);
                // getString throws JSONException when an entry has no "_img". That ends the loop,
                // but entries added before it stay in datas.
                datas.add(tempObj.getString("_img"));
            }
        } catch (JSONException e) {

        }

        rxBanner.setLoader(new GlideLoader())
                .setDatas(datas)
                .setOnBannerChangeListener(new RxBannerChangeListener() {
                    @Override
                    public void onGuideFinished() {
                        // The code stored with the image list is copied to "OPimg_Code" only after
                        // the guide finishes. If none is stored, the empty default is written.
                        String imgcode = mySP.Prs_Get_String(context, "APPSP__open_imglist_vcode", "");
                        mySP.Prs_Set_String(context, "OPimg_Code", imgcode);
                        GoIn();
                        finish();
                    }

                    @Override
                    public void onBannerSelected(int position) {

                    }

                    @Override
                    public void onBannerScrollStateChanged(int state) {

                    }
                })
                .start();

    }


    private void GoIn() {
        String userid = mySP.Prs_Get_String(context, "User_UserID", "");
        String userpwd = mySP.Prs_Get_String(context, "User_UserPWD", "");
        // Either value being empty sends the user to login. Only when both are present does it
        // open Activity_Loged with isnewlogin false, unlike the true passed after a fresh login in
        // appWXModule.
        if (userid.equals("") | userpwd.equals("")) {
            startActivity(new Intent(context, Activity_Login.class));
        } else {
            startActivity(new Intent(context, Activity_Loged.class).putExtra("isnewlogin", false));
        }
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics calls are skipped entirely when no app key is configured.
        if (myConfige.UM_appkey.length()>0){
            MobclickAgent.onResume(this);
        }
         }

    @Override
    public void onPause() {
        super.onPause();
        if (myConfige.UM_appkey.length()>0) {
            MobclickAgent.onPause(this);
        }
    }
}
