/*
 * Stores weigh-in reminders as rows behind CONTENT_URI and keeps at most one system alarm pending,
 * for the enabled reminder due soonest. Every write path writes the row first and then calls
 * setNextAlert, which rereads all enabled rows, so the pending alarm follows the stored data
 * rather than the Alarm object passed in. A user's reminder is found by its slot, the triple
 * username, emailaddress and alarmid, while getAlarm and the broadcast extra use the row _id.
 * calculateAlarm gives both the stored alarmtime and the ring time.
 */
package com.raltazo.iweight.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reads and writes the weigh-in reminders through AlarmProvider, and keeps the system alarm set
 * for the nearest enabled one. Its broadcast goes to AlarmReceiver with the reminder's _id.
 */
public class Alarms {

    private static final String TAG = "Alarms";

    public static final Uri CONTENT_URI = Uri.parse("content://com.raltazo.iweight.alarm/alarm");

    public static final String ALARM_ALERT_ACTION = "com.raltazo.iweight.ALARM_ALERT";

    public static final String ALARM_ID = "alarm_id";

    /**
     * FLAG_UPDATE_CURRENT lets a later setNextAlert replace the extras of the existing broadcast
     * instead of keeping the old alarm id; FLAG_IMMUTABLE is added only from API 23, where it
     * exists.
     */
    static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT
            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

    /**
     * Projection for every query here, always in this order and sorted by _id, so each Alarm is
     * built from the same cursor layout.
     */
    static final String[] COLUMNS = {"_id", "hour", "minutes", "daysofweek", "enabled",
            "vibrate", "message", "username", "emailaddress", "mubiao", "alarmid"};

    private static final String WHERE_USER = "username = ? and emailaddress = ?";

    /**
     * Placeholders bind in the order slotArgs returns: user name, email, then alarmid.
     */
    private static final String WHERE_SLOT = WHERE_USER + " and alarmid = ?";

    /**
     * The reminders of one user of one account, in row order.
     */
    public static ArrayList<Alarm> getAlarmsByNames(ContentResolver cr, String userName, String email) {
        return query(cr, CONTENT_URI, WHERE_USER, new String[]{userName, email});
    }

    /**
     * Whether the user already has a stored reminder in this alarm's slot (alarmid).
     */
    public static boolean theAlarmExist(ContentResolver cr, Alarm alarm) {
        return !query(cr, CONTENT_URI, WHERE_SLOT, slotArgs(alarm)).isEmpty();
    }

    /**
     * Turns off the enabled reminders of every other user, so only this user's reminders ring.
     */
    public static void closeAnotherEnabelAlarm(ContentResolver cr, String userName, String email) {
        ContentValues values = new ContentValues();
        values.put("enabled", 0);
        values.put("alarmtime", 0);
        // Matches rows that are enabled and not this user's; the two placeholders fill WHERE_USER
        // inside the not(...). A row whose username or email is NULL makes that comparison NULL
        // and is left alone. setNextAlert is not called here, so the pending system alarm stays as
        // it was until the next write.
        cr.update(CONTENT_URI, values, "enabled = 1 and not (" + WHERE_USER + ")",
                new String[]{userName, email});
    }

    /**
     * Stores the alarm over the row in its slot and sets the next reminder.
     */
    public static void setAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        // Matches by slot, not by _id, so every row of this user with the same alarmid is
        // overwritten; when none matches nothing is stored, yet the next alert is still
        // recomputed.
        context.getContentResolver().update(CONTENT_URI, values, WHERE_SLOT, slotArgs(alarm));
        setNextAlert(context);
    }

    /**
     * Inserts the alarm as a new row (its id is set from it) and sets the next reminder.
     */
    public static void addAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
        if (uri != null) {
            // If the insert returns null, the alarm keeps its old id.
            alarm.id = (int) ContentUris.parseId(uri);
        }
        setNextAlert(context);
    }

    /**
     * One reminder by its _id, or null.
     */
    public static Alarm getAlarm(ContentResolver cr, int id) {
        ArrayList<Alarm> list = query(cr, ContentUris.withAppendedId(CONTENT_URI, id), null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    static void enableAlarm(Context context, Alarm alarm, boolean enabled) {
        alarm.enabled = enabled;
        setAlarm(context, alarm);
    }

    /**
     * Sets the system alarm for the enabled reminder that is due first, or cancels it when none is
     * enabled. Only one system alarm is kept; AlarmReceiver sets the following one.
     */
    public static void setNextAlert(Context context) {
        Alarm next = null;
        long nextTime = Long.MAX_VALUE;
        for (Alarm alarm : query(context.getContentResolver(), CONTENT_URI, "enabled = 1", null)) {
            long time = calculateAlarm(alarm).getTimeInMillis();
            // Strict less-than: on a tie the row with the lower _id wins, because query sorts by
            // _id.
            if (time < nextTime) {
                nextTime = time;
                next = alarm;
            }
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ALERT_ACTION).setClass(context, AlarmReceiver.class);
        if (next == null) {
            // Built from the same action, class and request code 0 as the one set below;
            // PendingIntent matching ignores extras, so this cancels that alarm.
            am.cancel(PendingIntent.getBroadcast(context, 0, intent, PENDING_FLAGS));
            return;
        }
        intent.putExtra(ALARM_ID, next.id);
        L.i(TAG, "setNextAlert " + next + " at " + nextTime);
        // Same PendingIntent identity as the cancel above, so this replaces any earlier pending
        // reminder rather than adding a second one.
        am.setExact(AlarmManager.RTC_WAKEUP, nextTime, PendingIntent.getBroadcast(context, 0, intent, PENDING_FLAGS));
    }

    /**
     * The next moment after now at the alarm's hour and minute on one of its days.
     */
    static Calendar calculateAlarm(Alarm alarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // Example: at 07:30 a 07:30 alarm counts as past (minutes <= now) and moves to tomorrow,
        // while an 08:00 alarm stays today.
        if (alarm.hour < nowHour || alarm.hour == nowHour && alarm.minutes <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // getNextAlarm gets the candidate day after hour and minute are set; a positive result
        // moves it forward by that many days, zero keeps it.
        int addDays = alarm.daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("daysofweek", alarm.daysOfWeek.getCoded());
        // Disabled reminders store 0, so alarmtime is nonzero only for enabled rows.
        values.put("alarmtime", alarm.enabled ? calculateAlarm(alarm).getTimeInMillis() : 0);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("vibrate", alarm.vibrate ? 1 : 0);
        values.put("message", alarm.label);
        values.put("username", alarm.userName);
        values.put("emailaddress", alarm.email);
        values.put("mubiao", alarm.mubiao);
        values.put("alarmid", alarm.alarmid);
        return values;
    }

    private static String[] slotArgs(Alarm alarm) {
        return new String[]{alarm.userName, alarm.email, String.valueOf(alarm.alarmid)};
    }

    private static ArrayList<Alarm> query(ContentResolver cr, Uri uri, String selection, String[] args) {
        ArrayList<Alarm> list = new ArrayList<>();
        // A null cursor yields an empty list, which callers read as no match.
        Cursor cursor = cr.query(uri, COLUMNS, selection, args, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new Alarm(cursor));
            }
            cursor.close();
        }
        return list;
    }
}
