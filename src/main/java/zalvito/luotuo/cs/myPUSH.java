/*
 * Handles MobPush registration and a one-time local notification built from JSON stored under
 * APPSP__push_notice. Only the last shown notice id is remembered. Tapping the notification opens
 * PUSHOpenActivity with the notice's _docmd.
 */
package zalvito.luotuo.cs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mob.pushsdk.MobPush;

import org.json.JSONObject;

import zalvito.luotuo.ui.elsewin.PUSHOpenActivity;

public class myPUSH {
    //推送初始化，保存注册id
    public static void PUSH_MOB_MyINIT(Context ctx) {
        // The id arrives in a callback and is saved under User_MOB_RID, so that key stays unset
        // until MobPush answers.
        MobPush.getRegistrationId(rid -> mySP.Prs_Set_String(ctx, "User_MOB_RID", rid));
    }

    //配置里的本地推送（APPSP__push_notice），每条只显示一次
    public static void AutoCheckLocalPushNotice(Context ctx, int icon, String tag) {
        try {
            // With no stored notice the empty string fails to parse and the catch ends the method
            // quietly; any missing field ends it the same way.
            JSONObject notice = new JSONObject(mySP.Prs_Get_String(ctx, "APPSP__push_notice", ""));
            String id = notice.getString("_id");
            if (id.equals(mySP.Prs_Get_String(ctx, "push_notice_shown", ""))) {
                return;
            }
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // The tag serves as both channel id and channel name, and it is reused below as
                // the builder's channel and the notify tag.
                manager.createNotificationChannel(new NotificationChannel(tag, tag, NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = new Intent(ctx, PUSHOpenActivity.class).putExtra("pushdocmd", notice.getString("_docmd"));
            // id.hashCode() serves as both request code and notification id, so distinct notices
            // normally get their own PendingIntent and notification slot.
            PendingIntent tap = PendingIntent.getActivity(ctx, id.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(tag, id.hashCode(), new NotificationCompat.Builder(ctx, tag)
                    .setSmallIcon(icon)
                    .setContentTitle(notice.getString("_title"))
                    .setContentText(notice.getString("_text"))
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .build());
            // The notice is marked shown only after notify, so a notice that threw earlier is
            // tried again on the next call.
            mySP.Prs_Set_String(ctx, "push_notice_shown", id);
        } catch (Exception e) {
            //没有本地推送
        }
    }
}
