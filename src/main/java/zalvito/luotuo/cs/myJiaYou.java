/*
 * Asks the app's API for a page URL for a given station and pump, and offers driving navigation in
 * whichever of three map apps are installed. Go_JiaYou sends an asynchronous OkHttp GET, then on
 * the UI thread either shows an alert or passes the returned URL to myDo.OpenJiaYouBrower.
 * Show_Navi gets the installed apps from getMapAPPList, which is built on isAvilible, and lists
 * them in an action sheet. The tapped label picks one of three launchers, and each launcher fires
 * an ACTION_VIEW intent with the destination coordinates.
 */
package zalvito.luotuo.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.bigkoo.alertview.AlertView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zalvito.luotuo.ocx.myAlertBox;

public class myJiaYou {
    /**
     * The user id comes from the preference User_UserID, which is empty when unset. The station
     * and pump ids are appended as they are, and the template with its bracketed tokens goes
     * through myDo.FM_URL. context must be an Activity, because OkHttp calls back off the main
     * thread and every callback casts context to post its UI work with runOnUiThread.
     */
    public static void Go_JiaYou(Context context,String jiayouId,String gunId){
        String url= myDo.FM_URL(context,"[-appapiserver-]api/v1/for_app.ashx?dotype=jiayou_getoutrul&user_id="+mySP.Prs_Get_String(context,"User_UserID","")+"&jyzid="+jiayouId+"&jyzgunid="+gunId+"&[-UrlParam_nouserid-]");
        Log.i("Go_JiaYou",url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            // A failed call, such as no connection or a timeout, shows a generic retry-later
            // alert.
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity)context).runOnUiThread(()->{
                    myAlertBox.Show_Alert(context,"操作失败","请稍后再试...","确定");
                });
            }
            @Override
            public void onResponse(Call call, Response response) {
                // Expects a JSON body with an int code. A non-zero code shows the server's tips
                // text, and zero opens the string urls, so {"code":0,"urls":"..."} opens the page
                // while {"code":2,"tips":"x"} shows x.
                try {
                    JSONObject jb = new JSONObject(response.body().string());
                    int ret=jb.getInt("code");
                    if(ret!=0){
                        String tips=jb.getString("tips");
                        ((Activity)context).runOnUiThread(()->{
                            myAlertBox.Show_Alert(context,"操作失败",tips,"确定");
                        });
                    }else{
                        String urls=jb.getString("urls");
                        ((Activity)context).runOnUiThread(()->{
                            myDo.OpenJiaYouBrower(context,"一键加油",urls);
                        });
                    }
                    return;
                }catch (JSONException e){
                    ((Activity)context).runOnUiThread(()->{
                        // A body that is not JSON, or that lacks code, tips or urls, ends here and
                        // shows the failure alert with an empty message.
                        myAlertBox.Show_Alert(context,"操作失败","","确定");
                    });
                }catch (Exception ex){
                    ((Activity)context).runOnUiThread(()->{
                        myAlertBox.Show_Alert(context,"操作失败","","确定");
                    });
                }
            }
        });
    }
    /**
     * Labels are added in the fixed order that getMapAPPList returns, so stringItems[position]
     * maps the tapped row back to its launcher. For example, with only the second and third apps
     * installed, position 0 is the second app. With none installed, the sheet offers only cancel.
     */
    public static void Show_Navi(Context context,String lat,String lon){
        List<String> map_apps=getMapAPPList(context);
        List<String> actionlist = new ArrayList<>();
        for (String map : map_apps) {
            if(map.equals("baidu")){actionlist.add("百度地图");}
            if(map.equals("autonavi")){actionlist.add("高德地图");}
            if(map.equals("tencent")){actionlist.add("腾讯地图");}
        }
        final String[] stringItems = actionlist.toArray(new String[actionlist.size()]);
        AlertView alertView = new AlertView("请选择导航APP", null, "取消", null, stringItems, context, AlertView.Style.ActionSheet, (o, position)->{
            // A negative position, which the sheet reports for cancel, launches nothing.
            if (position >= 0) {
                if(stringItems[position].equals("百度地图")){toBaidu(context,lat,lon);}
                if(stringItems[position].equals("高德地图")){toGaodeNavi(context,lat,lon);}
                if(stringItems[position].equals("腾讯地图")){toTencent(context,lat,lon);}
            }
        });
        alertView.show();
    }
    public static List<String> getMapAPPList(Context context){
        List<String>  mapapplist = new ArrayList<String>();
        if(isAvilible(context, "com.baidu.BaiduMap")){mapapplist.add("baidu");}
        if(isAvilible(context, "com.autonavi.minimap")){mapapplist.add("autonavi");}
        if(isAvilible(context, "com.tencent.map")){mapapplist.add("tencent");}
        return mapapplist;
    }
    /**
     * Reads the full installed-package list on each call and looks for an exact package name; a
     * null list gives false.
     */
    public static boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * The destination is sent as lat,lon in the gcj02 coordinate type with driving mode. If no app
     * handles the scheme, startActivity throws ActivityNotFoundException.
     */
    public static void toBaidu(Context context,String lat,String lon){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=name:|latlng:"+lat+","+lon+"&coord_type=gcj02&mode=driving&src=andr.baidu.openAPIdemo"));
        context.startActivity(intent);
    }
    /**
     * Unlike the other two launchers, this one pins the intent to the app's package, so only that
     * app can receive it.
     */
    public static void toGaodeNavi(Context context,String lat,String lon){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication=test&sid=&slat=&slon=&sname=&did=&dlat="+lat+"&dlon="+lon+"&dname=&dev=0&t=0"));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }
    public static void toTencent(Context context,String lat,String lon){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord="+lat+","+lon+"&policy=0&referer=appName"));
        context.startActivity(intent);
    }
}
