/*
 * Reacts only to the reminder broadcast. It loads the alarm named by the intent's ALARM_ID extra,
 * posts its notification if the alarm is still enabled, and then schedules the next reminder. A
 * one-time reminder is disabled instead of going on to that last step.
 */
package com.raltazo.iweight.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

/**
 * Rings a due weigh-in reminder: posts its notification on the channel MyApplication creates
 * (channelId), tapping it opens the app; then sets the next reminder.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Alarms.ALARM_ALERT_ACTION.equals(intent.getAction())) {
            return;
        }
        // If the intent has no ALARM_ID extra, the id looked up is -1.
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), intent.getIntExtra(Alarms.ALARM_ID, -1));
        L.i(TAG, "onReceive " + alarm);
        // A missing or disabled alarm posts nothing but still goes on to setNextAlert.
        if (alarm != null && alarm.enabled) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channelId))
                    .setSmallIcon(R.mipmap.iv_mubiaoshezhi)
                    .setContentTitle(context.getString(R.string.mubiaotixing))
                    .setContentText(context.getString(R.string.alarm_notify_text, alarm.userName))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open != null) {
                // The alarm's id is the request code, so each reminder keeps its own
                // PendingIntent.
                builder.setContentIntent(PendingIntent.getActivity(context, alarm.id, open, Alarms.PENDING_FLAGS));
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same id is used as the notification id, so a reminder that rings again replaces
            // its previous notification instead of adding another.
            nm.notify(alarm.id, builder.build());
            // A reminder with no repeat day rings once.
            if (alarm.daysOfWeek.getCoded() == 0) {
                // Returns right after disabling the alarm, without calling setNextAlert in this
                // method.
                Alarms.enableAlarm(context, alarm, false);
                return;
            }
        }
        Alarms.setNextAlert(context);
    }
}
