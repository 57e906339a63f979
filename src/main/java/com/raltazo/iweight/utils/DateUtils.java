/*
 * Date helpers built on java.util.Calendar: the current week number and year, and the
 * Sunday-to-Saturday span of the week that holds a given day, shown as MM/dd text. Each method
 * makes its own Calendar and formatter, so calls share no state.
 */
package com.raltazo.iweight.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Weeks here start on Monday, while the other helpers start them on Sunday, so for a Sunday
     * this count can differ from the Sunday-first week.
     */
    public static int getWeekNo() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(new Date());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
    public static int getYear() {
        Calendar c=Calendar.getInstance();
        c.setTime(new Date());
        return c.get(Calendar.YEAR);
    }

    private static Calendar getCalendarFormYear(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * The Calendar starts at the current moment with only the year replaced, then the week and
     * weekday are set, and the lenient Calendar resolves the fields into one day.
     */
    private static String getStartDayOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return formatDate(cal);
    }

    private static String getEndDayOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return formatDate(cal);
    }

    /**
     * A new SimpleDateFormat is made on each call because the class is not thread-safe; Locale.US
     * keeps the digits ASCII whatever the device locale is.
     */
    private static String formatDate(Calendar cal) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.US);
        return sdf.format(cal.getTimeInMillis());
    }

    public static String getWeek(String currentDate,int year,int weekNO) {
        String week = "";
        try {
            Calendar rightNow = Calendar.getInstance();
            rightNow.setFirstDayOfWeek(Calendar.SUNDAY);

            // Input must match yyyy/MM/dd; otherwise parse throws, the trace is printed and the
            // empty initial value is returned.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            rightNow.setTime(simpleDate.parse(currentDate));
            simpleDate.applyPattern("MM/dd");
            // With Sunday as the first day, setting DAY_OF_WEEK stays inside the same week: a
            // Wednesday gives the Sunday three days earlier and the Saturday three days later.
            // MM/dd drops the year, so a week that crosses New Year shows no year change.
            rightNow.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            String weekStart = simpleDate.format(rightNow.getTime());
            rightNow.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            String weekEnd = simpleDate.format(rightNow.getTime());
            week = weekStart +"-" +weekEnd;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return week;
    }
}
