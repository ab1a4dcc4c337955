/*
 * Holds static helpers used across the app: process and package queries, MD5 hex hashing, URL
 * encoding, permission checks, relative time labels, fire-and-forget and blocking HTTP GETs, and
 * an in-app update flow. The update flow starts in CheckUPdate, which compares the installed
 * versionCode with the latest-version values cached in preferences. On confirm, install_1 obtains
 * the install permission, install_2_download fetches the APK, and InstallUtils.installAPK installs
 * it. install_1 and install_2_download cast context to Activity. CheckUPdate's throttle reads the
 * preference APPSP_checkupdate_exptime, which its own cancel handler writes.
 */
package zalvito.luotuo.cs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.maning.updatelibrary.InstallUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import zalvito.luotuo.R;
import zalvito.luotuo.ocx.myAlertBox;

public class myPC {
    /**
     * Returns the name of the running process whose pid matches this one, or an empty string when
     * none matches.
     */
    public static String getAppProcessName(Context context){
        int pid=android.os.Process.myPid();
        ActivityManager mActivityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()){
            if (appProcess.pid==pid){
                return appProcess.processName;
            }
        }
        return "";
    }
    /**
     * If the app label is a literal string rather than a resource, labelRes is 0, getString
     * throws, and the result is empty.
     */
    public static String getAppName(Context context){
        int labelRes=0;
        try{
            labelRes=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Each char is cast to a byte, so only its low 8 bits enter the digest. ASCII input hashes the
     * same as its UTF-8 bytes, but other characters do not. If MD5 is unavailable, the result is
     * empty.
     */
    public static String MD5(String inStr){
        MessageDigest md5 = null;
        try{md5 = MessageDigest.getInstance("MD5");}catch(Exception e){e.printStackTrace();return "";}
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for(int i = 0; i < charArray.length; i++){byteArray[i] = (byte) charArray[i];}
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for(int i = 0; i < md5Bytes.length; i++){
            // Masking with 0xff maps the signed byte to 0-255, and values below 16 get a leading
            // zero so each byte gives two hex digits. For example, byte 0x0a gives "0a", and the
            // full result is 32 characters.
            int val = md5Bytes[i] & 0xff;
            if(val < 16){hexValue.append("0");}
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
    /**
     * Null or empty input returns an empty string. Otherwise the string is form-encoded as UTF-8,
     * so "a b&c" becomes "a+b%26c". Any exception also gives an empty string.
     */
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }
        return "";
    }
    public static String APP_VName(Context Mys) { return getCurrentPackageInfos(Mys).versionName; }
    public static int APP_VCode(Context Mys) { return getCurrentPackageInfos(Mys).versionCode; }
    /**
     * Returns null when the package lookup throws NameNotFoundException.
     */
    public static final PackageInfo getCurrentPackageInfos(Context context)
    {
        PackageInfo localPackageInfo = null;
        try
        {
            localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }catch(PackageManager.NameNotFoundException ex){
        }
        return localPackageInfo;
    }

    /**
     * When fc_do is true the check is forced. Otherwise it is skipped while the current time in
     * seconds is before the stored expiry, whose default "0" never throttles. showalert controls
     * only the up-to-date toast. All version data is read from preferences, and no network request
     * is made here.
     */
    public static void CheckUPdate(Context context,Boolean showalert,boolean fc_do){
        if(fc_do==false) {
            long _sj = System.currentTimeMillis() / 1000;
            long _sj_preURL_dayCount_timestamp = Long.parseLong(mySP.Prs_Get_String(context, "APPSP_checkupdate_exptime", "0"));
            if (_sj < _sj_preURL_dayCount_timestamp) {
                return;
            }
        }
        int app_v_code_now=APP_VCode(context);
        int app_v_code_lastv=mySP.Prs_Get_Int(context,"APPSP__app_lastv_code",0);
        String app_v_name_lastv=mySP.Prs_Get_String(context,"APPSP__app_lastv_name","");
        String app_v_memo_lastv=mySP.Prs_Get_String(context,"APPSP__app_lastv_upmemo","");
        String app_v_downurl_lastv=mySP.Prs_Get_String(context,"APPSP__app_lastv_downurl","");
        // An update is offered only when the cached versionCode is strictly greater than the
        // installed one, so equal codes count as current.
        if(app_v_code_lastv>app_v_code_now){
            new AlertView("发现新版本（v"+app_v_name_lastv+"）", app_v_memo_lastv, "取消", null, new String[]{"立即更新"}, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Cancel (position -1) snoozes automatic checks for 12 hours by adding
                    // 12*60*60 = 43200 seconds to now. A cancel at 1000000 stores 1043200.
                    if(position==-1){
                        long _sj=System.currentTimeMillis() / 1000+12*60*60;
                        mySP.Prs_Set_String(context,"APPSP_checkupdate_exptime",""+_sj);
                    }
                    if (position == 0) {
                        // When this flag is set, the stored download URL is opened with
                        // ACTION_VIEW instead of being downloaded in the app. The in-app path uses
                        // the URL read when the check began.
                        if(mySP.Prs_Get_Bollean(context,"APPSP__app_version_az_downgoweb",false)){
                            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(mySP.Prs_Get_String(context,"APPSP__app_lastv_downurl",""))));
                        }else{
                            install_1(context,app_v_downurl_lastv);
                        }
                    }
                }
            }).show();
        }else if(showalert==true){
            myAlertBox.Show_Toast(context,false,false,"已是最新版本，无需更新");
        }
    }
    /**
     * Canned error bodies. The first two use retCode and exception keys, and the third uses the
     * code and tips shape with code as a string.
     */
    public static String GetError_JSON_NetError_str="{\"retCode\":-404,\"exception\":\"网络错误，请稍后再试\"}";
    public static String GetError_JSON_APIError_str="{\"retCode\":-500,\"exception\":\"系统忙，请稍后再试\"}";
    public static String GetError_JSON_APIErrorCODE_99_str="{\"code\":\"-99\",\"tips\":\"网络错误，请稍后再试\"}";


    public static int REQUEST_CODE_SaoYiSAO=3001;


    /**
     * Reads Build.SERIAL by reflection. If that fails, the literal "serial" is hashed instead, so
     * the result is a 32-character hex string either way.
     */
    public static String getMD5DeviceId() {
        String serial ="serial";
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
        }
        return myPC.MD5(serial);
    }
    /**
     * Only ico_goback and ico_shezhi map to their own drawables. Every other name falls back to
     * ico_shuaxin, and a null name throws.
     */
    public static int Iconame2ResInt(String icoName){
        int ResInt=R.drawable.ico_shuaxin;
        if(icoName.equals("ico_goback")){
            ResInt=R.drawable.ico_goback;
        }
        if(icoName.equals("ico_shezhi")){
            ResInt=R.drawable.ico_shezhi;
        }
        return ResInt;
    }

    /**
     * Any lookup failure, including runtime errors from the package manager, counts as not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }
    /**
     * Checks the install permission. If it is denied, the permission settings are opened, and the
     * download starts only if the permission is granted there; otherwise an alert says the update
     * cannot go ahead. context must be an Activity.
     */
    public static void install_1(final Context context, String fileurl){
        InstallUtils.checkInstallPermission((Activity) context, new InstallUtils.InstallPermissionCallBack() {
            @Override
            public void onGranted() {
                install_2_download(context,fileurl);
            }
            @Override
            public void onDenied() {
                InstallUtils.openInstallPermissionSetting((Activity) context, new InstallUtils.InstallPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        install_2_download(context,fileurl);
                    }
                    @Override
                    public void onDenied() {
                        myAlertBox.Show_Alert(context,"提示","您拒绝了文件下载存储权限，无法更新APP","确定");
                    }
                });
            }
        });
    }
    /**
     * Downloads the APK in the background and, on completion, starts installAPK with the saved
     * file path. Toasts report the start, failures, cancel and the install result, while progress
     * is only logged.
     */
    public static void install_2_download(final Context context, String apkurl){
        InstallUtils.with(context)
                .setApkUrl(apkurl)
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        Toast.makeText(context,"正在后台进行下载...",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(String path) {
                        InstallUtils.installAPK((Activity) context, path, new InstallUtils.InstallCallBack() {

                            @Override
                            public void onSuccess() {
                                Toast.makeText(context,"下载完成",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(Exception e) {
                                Toast.makeText(context,"下载失败...",Toast.LENGTH_SHORT).show();
                            }

                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // Logs current/total and their ratio; for example, 512 of 2048 gives 0.25.
                        // The 1f forces float division, so the ratio is not truncated to 0.
                        Log.i("MainActivity", current + " / " + total + "=" + 1f * current / total);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Toast.makeText(context,"下载失败...",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void cancle() {
                        Toast.makeText(context,"下载已取消...",Toast.LENGTH_SHORT).show();
                    }
                })
                .startDownload();
    }

    /**
     * Returns false at the first permission reported as denied; an empty array returns true.
     */
    public static boolean HavePermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context,permission)) {
                return false;
            }
        }
        return true;
    }
    private static boolean lacksPermission(Context context,String permission) {
        return ContextCompat.checkSelfPermission(context,permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * x is the number of seconds since date. 0 < x < 60 gives "刚刚", and 60 < x < 3600 gives whole
     * minutes, so 125 seconds gives "2分钟前". A future date makes x negative and falls through to
     * the day checks.
     */
    public final static String GetTimeJG(Context context, Date date) {
        String td1_td2_IsSameDay="";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format1 = new SimpleDateFormat("M月d日 HH:mm");
        Calendar today = Calendar.getInstance();
        Calendar current = (Calendar) today.clone();
        // L_Today is read from the copy of now before current is moved to date.
        long L_Today = current.getTimeInMillis();

        current.setTime(date);
        long L_PostTime = current.getTimeInMillis();

        long x = (L_Today - L_PostTime) / 1000;
        if (x > 0 && x < 60){
            return "刚刚";
        }else if (x > 60L && x < 3600L) {
            return x / 60L + "分钟前";
        }
        // day1 is today's midnight and day2 is yesterday's. DATE-1 on the first of a month rolls
        // back into the previous month because Calendar is lenient by default.
        Calendar day1 = Calendar.getInstance();
        day1.set(Calendar.YEAR,today.get(Calendar.YEAR));
        day1.set(Calendar.MONTH,today.get(Calendar.MONTH));
        day1.set(Calendar.DATE,today.get(Calendar.DATE));
        day1.set(Calendar.HOUR_OF_DAY,0);
        day1.set(Calendar.MINUTE,0);
        day1.set(Calendar.SECOND,0);
        Calendar day2 = Calendar.getInstance();
        day2.set(Calendar.YEAR,today.get(Calendar.YEAR));
        day2.set(Calendar.MONTH,today.get(Calendar.MONTH));
        day2.set(Calendar.DATE,today.get(Calendar.DATE)-1);
        day2.set(Calendar.HOUR_OF_DAY,0);
        day2.set(Calendar.MINUTE,0);
        day2.set(Calendar.SECOND,0);
        // Calendar.compareTo returns -1, 0 or 1. Any moment after today's midnight, future ones
        // included, reads as "今天 HH:mm", a moment between yesterday's and today's midnight reads
        // as "昨天 HH:mm", and older dates show month, day and time.
        int diffDay1=current.compareTo(day1);
        int diffDay2=current.compareTo(day2);
        if (diffDay1==1){
            td1_td2_IsSameDay="今天 "+format.format(date);
        }else if (diffDay1==-1&&diffDay2==1){
            td1_td2_IsSameDay="昨天 "+format.format(date);
        }else{
            td1_td2_IsSameDay = format1.format(date);
        }
        return td1_td2_IsSameDay;

    }
    /**
     * Sends the request asynchronously and ignores the result. The response is closed unread so
     * its connection is released, and a failure only logs the URL.
     */
    public static void httpget(Context context,Request request){
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("httpget","onFailure: "+request.url().toString());
            }
            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
    /**
     * A blocking GET, so it must run off the main thread. It allows 30000 ms to connect and 25000
     * ms to read, joins the response lines with no separators, and returns defaultValue on any
     * exception, including error statuses that make getInputStream throw.
     */
    public static String HttpGetOLD(String doURL, String defaultValue){
        System.out.println("doURL---" + doURL);
        URL url = null;
        try {
            StringBuffer sb = new StringBuffer();
            url = new URL(doURL);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(25000);
            try (BufferedReader read = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), "utf-8"))) {
                String line = null;
                while ((line = read.readLine()) != null) {
                    sb.append(line);
                }
            }
            String resultStr = sb.toString();
            System.out.println("doURL-seccuess--" + resultStr);
            return resultStr;
        } catch (Exception ex) {
            System.out.println("doURL-error--" + ex.toString());
            return defaultValue;
        }
    }
}
