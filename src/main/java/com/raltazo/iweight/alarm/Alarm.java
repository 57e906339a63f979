/*
 * Holds one reminder row: its time, repeat days, flags, and the user and target it belongs to. A
 * reminder is either read from a Cursor or built new for a slot. DaysOfWeek packs the repeat days
 * into an int and counts the days until the next one.
 */
package com.raltazo.iweight.alarm;

import android.database.Cursor;

import java.util.Calendar;

/**
 * One weigh-in reminder, a row of the alarms table. alarmid is the reminder's slot for its user
 * (0 = morning, 1 = evening in MuBiaoActivity); id is the row's _id, -1 until it is stored.
 */
public class Alarm {

    public int id = -1;
    public int hour;
    public int minutes;
    /**
     * The repeat days are a bit mask, and a mask of 0 makes the reminder ring only once.
     */
    public DaysOfWeek daysOfWeek;
    public boolean enabled;
    public boolean vibrate;
    public String label;
    public String userName;
    public String email;
    public float mubiao;
    public int alarmid;

    /**
     * A reminder not yet stored: off, every day, at the picker's own default for its slot
     * (8:00 for the first, 22:00 for the others, as MuBiaoActivity's time picker starts).
     */
    public Alarm(String userName, String email, float mubiao, int alarmId) {
        this.userName = userName;
        this.email = email;
        this.mubiao = mubiao;
        this.alarmid = alarmId;
        this.hour = alarmId == 0 ? 8 : 22;
        this.minutes = 0;
        // 0x7f sets bits 0 to 6, which is every day from Monday through Sunday.
        this.daysOfWeek = new DaysOfWeek(0x7f);
        this.vibrate = true;
        this.label = "";
    }

    /**
     * Reads a row queried with Alarms.COLUMNS, in that order.
     */
    Alarm(Cursor c) {
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        // The integer columns store booleans as 1 or 0, and any other value reads as false.
        enabled = c.getInt(4) == 1;
        vibrate = c.getInt(5) == 1;
        label = c.getString(6);
        userName = c.getString(7);
        email = c.getString(8);
        mubiao = c.getFloat(9);
        alarmid = c.getInt(10);
    }

    @Override
    public String toString() {
        return "Alarm{id=" + id + ", alarmid=" + alarmid + ", user=" + userName + ", email=" + email
                + ", time=" + hour + ":" + minutes + ", enabled=" + enabled
                + ", days=" + daysOfWeek.getCoded() + ", mubiao=" + mubiao + "}";
    }

    /**
     * The days a reminder repeats on, one bit a day: bit 0 = Monday ... bit 6 = Sunday.
     */
    public static class DaysOfWeek {

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                // day is a bit index, 0 for Monday to 6 for Sunday. When set is true the day is
                // added; otherwise it is cleared. The other days are not changed.
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dow) {
            // Copies the mask, so later changes to dow do not affect this object.
            mDays = dow.mDays;
        }

        public int getCoded() {
            return mDays;
        }

        private boolean isSet(int day) {
            return ((mDays & (1 << day)) > 0);
        }

        /**
         * Days from c's day to the next day this repeats on (0 = that same day), -1 when no day
         * is set.
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Calendar counts Sunday as 1 and Monday as 2. Adding 5 and taking the result mod 7
            // maps Monday to 0 and Sunday to 6, matching the bit layout.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount;
            // Walks forward from today. On a Wednesday (index 2) with only Monday set, indexes 2
            // to 6 are skipped and index 0 is reached at dayCount 5.
            for (dayCount = 0; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    break;
                }
            }
            return dayCount;
        }
    }
}
