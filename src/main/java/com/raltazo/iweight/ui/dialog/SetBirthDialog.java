/*
 * Lets the user pick a birth date on three linked wheels, with years running from 1915 through the
 * current year, and reports the date back as a dash-joined string. The constructor turns the
 * incoming "year-month-day" text, or today when that text is empty, into shared state: the select*
 * strings, the current* ints and the month and day limits maxMonth and maxDay. onCreate builds the
 * lists and adapters from that state. Wheel changes then cascade from year to month to day,
 * rebuilding the lower wheels and clamping them to today and to the month's length. onQuery joins
 * the select* strings for the listener.
 */
package com.raltazo.iweight.ui.dialog;

import aicare.net.cn.iweightlibrary.utils.ParseData;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.WheelTextAdapter;
import com.raltazo.iweight.ui.dialog.base.BaseSetInfoDialog;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The type Set birth dialog.
 */
public class SetBirthDialog extends BaseSetInfoDialog {
    /**
     * The month and day adapters are replaced, not updated, whenever their lists are rebuilt. The
     * listeners read them through these fields rather than capturing them, so they always see the
     * latest adapter.
     */
    private WheelTextAdapter mYearAdapter;
    private WheelTextAdapter mMonthAdapter;
    private WheelTextAdapter mDayAdapter;

    /**
     * Used both to split the incoming birthday in initData and to join the result in onQuery, so
     * the output can be fed back in.
     */
    private static final String DATE_SPLIT = "-";
    /**
     * First year on the year wheel. A year's wheel index is its offset from this value, so 1990
     * sits at index 75.
     */
    private static final int startYear = 1915;
    /**
     * Backing lists for the three wheels. initYears fills the year list in setData, while the
     * month and day lists are cleared and refilled in place.
     */
    private ArrayList<String> arrYear = new ArrayList();
    private ArrayList<String> arrMonth = new ArrayList();
    private ArrayList<String> arrDay = new ArrayList();
    /**
     * Text of the chosen parts, kept in step by the wheel listeners. updateMonthUI and updateDayUI
     * parse them back to ints before use, and onQuery sends them on.
     */
    private String selectYear;
    private String selectMonth;
    private String selectDay;
    /**
     * maxMonth is the count of selectable months (12, or up to today's month in the current year);
     * maxDay is the count of selectable days. Both are recomputed by setYear, setDate and calDays.
     */
    private int maxMonth;
    private int maxDay;
    /**
     * These start as today and are then overwritten by initData in the constructor. currentYear is
     * also updated by the year listener and read by setMonth.
     */
    private int currentYear = getYear();
    private int currentMonth = getMonth();
    private int currentDay = getDay();
    @BindView(R.id.wv_change_birth_year) WheelView wvChangeBirthYear;
    @BindView(R.id.wv_change_birth_month) WheelView wvChangeBirthMonth;
    @BindView(R.id.wv_change_birth_day) WheelView wvChangeBirthDay;

    private OnBirthChangeListener listener;
    private Context context;

    /**
     * Instantiates a new Set birth dialog.
     *
     * @param context  the context
     * @param birthday the birthday
     * @param listener the listener
     */
    public SetBirthDialog(Context context, String birthday, OnBirthChangeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Runs before the views exist, so setData in onCreate finds the select* values and limits
        // already computed.
        initData(birthday);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData(context);
    }

    private void setData(Context context) {
        initYears();
        // 给年wheelview添加适配器
        mYearAdapter = new WheelTextAdapter(context, arrYear, setYear(currentYear), R.color.theme_color, R.color.theme_color_30);
        wvChangeBirthYear.setVisibleItems(5);
        wvChangeBirthYear.setViewAdapter(mYearAdapter);
        wvChangeBirthYear.setCurrentItem(setYear(currentYear));

        initMonths(maxMonth);
        // 给月wheelview添加适配器
        mMonthAdapter = new WheelTextAdapter(context, arrMonth, setMonth(currentMonth), R.color.theme_color, R.color.theme_color_30);
        wvChangeBirthMonth.setVisibleItems(5);
        wvChangeBirthMonth.setViewAdapter(mMonthAdapter);
        wvChangeBirthMonth.setCurrentItem(setMonth(currentMonth));

        initDays(maxDay);
        // 给日wheelview添加适配器
        mDayAdapter = new WheelTextAdapter(context, arrDay, currentDay - 1, R.color.theme_color, R.color.theme_color_30);
        wvChangeBirthDay.setVisibleItems(5);
        wvChangeBirthDay.setViewAdapter(mDayAdapter);
        wvChangeBirthDay.setCurrentItem(currentDay - 1);

        wvChangeBirthYear.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the text of the wheel's current item rather than newValue. The year text
                // becomes currentYear, setYear refreshes maxMonth for it, and updateMonthUI then
                // rebuilds the months and, through them, the days.
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = currentText;
                mYearAdapter.setTextSize(currentText);
                currentYear = Integer.parseInt(currentText);
                setYear(currentYear);
                updateMonthUI(currentYear);
            }
        });
        wvChangeBirthYear.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {

            }

            // Scroll-end handlers only record the selection and restyle the text. Only the
            // changing listeners rebuild the dependent wheels.
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = currentText;
                mYearAdapter.setTextSize(currentText);
            }
        });

        wvChangeBirthMonth.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = currentText;
                mMonthAdapter.setTextSize(currentText);
                // Recomputes maxDay for the new month before the day list is rebuilt.
                setMonth(Integer.parseInt(currentText));
                // Here selectYear is the string field. updateDayUI needs the year to clamp the
                // days to today.
                updateDayUI(Integer.parseInt(selectYear), Integer.parseInt(currentText));
            }
        });
        wvChangeBirthMonth.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = currentText;
                mMonthAdapter.setTextSize(currentText);
            }
        });

        wvChangeBirthDay.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day wheel has nothing below it, so its handlers only record and style the
                // selection.
                String currentText = (String) mDayAdapter.getItemText(wheel.getCurrentItem());
                selectDay = currentText;
                mDayAdapter.setTextSize(currentText);
            }
        });
        wvChangeBirthDay.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDayAdapter.getItemText(wheel.getCurrentItem());
                selectDay = currentText;
                mDayAdapter.setTextSize(currentText);
            }
        });
    }

    /**
     * Inflate content view.
     *
     * @param context the context
     * @param parent  the parent
     * @return the view
     */
    @Override protected View inflateContent(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_set_birth, parent, false);
    }

    /**
     * Dismisses first, then passes each select* string through ParseData.addZero and joins them as
     * year-month-day, the same form initData splits.
     */
    @Override protected void onQuery() {
        dismiss();
        String year = ParseData.addZero(selectYear);
        String month = ParseData.addZero(selectMonth);
        String day = ParseData.addZero(selectDay);
        listener.onBirthChanged(year + DATE_SPLIT + month + DATE_SPLIT + day);
    }

    @Override protected void onCancel() {
        dismiss();
    }

    /**
     * The int parameter shadows the selectYear string field, and the local currentMonth shadows
     * its field, which stays unchanged. Example: with selectMonth "11" and the current year chosen
     * during month 5, the month is clamped to 5 and the list holds 1 to 5. In a past year,
     * maxMonth is 12 and month 11 stays.
     */
    private void updateMonthUI(int selectYear) {
        int currentMonth = Integer.parseInt(selectMonth);
        if (selectYear == getYear()) {
            if (currentMonth > getMonth()) {
                currentMonth = getMonth();
                initMonths(getMonth());
            } else {
                initMonths(maxMonth);
            }
        } else {
            initMonths(maxMonth);
        }
        // A new adapter is needed because the list may have changed size. Both the highlighted
        // index and the wheel's current item use the clamped month minus one.
        mMonthAdapter = new WheelTextAdapter(context, arrMonth, currentMonth - 1, R.color.theme_color, R.color.theme_color_30);
        wvChangeBirthDay.setVisibleItems(5);
        wvChangeBirthMonth.setViewAdapter(mMonthAdapter);
        wvChangeBirthMonth.setCurrentItem(currentMonth - 1);
        // Recomputes maxDay for the possibly clamped month before the days are rebuilt.
        setMonth(currentMonth);
        updateDayUI(selectYear, currentMonth);
    }

    /**
     * Clamps twice: first to today when the current year and month are chosen, then to maxDay,
     * which setMonth has just refreshed. Example: day 31 moved to February 2001 gives maxDay 28,
     * so the day becomes 28 at index 27.
     */
    private void updateDayUI(int selectYear, int currentMonth) {
        int currentDay = Integer.parseInt(selectDay);
        if (selectYear == getYear() && currentMonth == getMonth()) {
            if (currentDay > getDay()) {
                currentDay = getDay();
                initDays(getDay());
            } else {
                initDays(maxDay);
            }
        } else {
            initDays(maxDay);
        }
        // Covers a shorter month in any year, which the check against today above does not catch.
        if (currentDay > maxDay) {
            currentDay = maxDay;
        }
        mDayAdapter = new WheelTextAdapter(context, arrDay, currentDay - 1, R.color.theme_color, R.color.theme_color_30);
        wvChangeBirthDay.setVisibleItems(5);
        wvChangeBirthDay.setViewAdapter(mDayAdapter);
        wvChangeBirthDay.setCurrentItem(currentDay - 1);
    }

    private void initYears() {
        // Includes the current year. Its order matches the index that setYear computes by counting
        // from startYear.
        for (int i = startYear; i <= getYear(); i++) {
            arrYear.add(ParseData.addZero(i + ""));
        }
    }

    /**
     * Cleared first so the list can shrink; entries run from 1 to count, and count <= 0 leaves it empty.
     */
    private void initMonths(int count) {
        arrMonth.clear();
        for (int j = 1; j <= count; j++) {
            arrMonth.add(ParseData.addZero(j + ""));
        }
    }

    /**
     * Works like initMonths, with the count taken from maxDay or from today's day.
     */
    private void initDays(int count) {
        arrDay.clear();
        for (int j = 1; j <= count; j++) {
            arrDay.add(ParseData.addZero(j + ""));
        }
    }

    /**
     * Gets year.
     *
     * @return the year
     */
    public int getYear() {
        // Each call reads the clock afresh, so a dialog left open across midnight sees the new
        // date.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Gets month.
     *
     * @return the month
     */
    public int getMonth() {
        // Calendar.MONTH is zero-based, so one is added to give 1 to 12, the form used everywhere
        // else here.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Gets day.
     *
     * @return the day
     */
    public int getDay() {
        // Calendar.DATE is the day of the month.
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * Init data.
     *
     * @param birthday the birthday
     */
    public void initData(String birthday) {
        // A null or empty string falls back to today. Otherwise three numeric parts are expected:
        // fewer parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException. Leading zeros parse away, so "1990-03-07" gives 1990, 3 and 7.
        if (!TextUtils.isEmpty(birthday)) {
            String[] birth = birthday.split(DATE_SPLIT);
            setDate(Integer.valueOf(birth[0]), Integer.valueOf(birth[1]), Integer.valueOf(birth[2]));
        } else {
            setDate(getYear(), getMonth(), getDay());
        }
    }

    /**
     * Set date.
     *
     * @param y the y
     * @param m the m
     * @param d the d
     */
    public void setDate(int y, int m, int d) {
        // The select* strings keep the numbers without padding. maxMonth is limited to today's
        // month only for the current year, and calDays then sets maxDay.
        selectYear = y + "";
        selectMonth = m + "";
        selectDay = d + "";
        currentYear = y;
        currentMonth = m;
        currentDay = d;
        if (y == getYear()) {
            maxMonth = getMonth();
        } else {
            maxMonth = 12;
        }
        calDays(y, m);
    }

    /**
     * Set year int.
     *
     * @param y the y
     * @return the int
     */
    public int setYear(int y) {
        // Counts up from startYear until it reaches y, so the result is y minus 1915 for years in
        // range. It also resets maxMonth, which is its only effect where the return value is
        // ignored, as in the year listener.
        int yearIndex = 0;
        if (y != getYear()) {
            maxMonth = 12;
        } else {
            maxMonth = getMonth();
        }
        for (int i = startYear; i <= getYear(); i++) {
            if (i != y) {
                yearIndex++;
            } else {
                return yearIndex;
            }
        }
        return yearIndex;
    }

    /**
     * Sets month.
     *
     * @param m the m
     * @return the month
     */
    public int setMonth(int m) {
        // Uses the currentYear field, not selectYear, for the leap-year and today checks.
        calDays(currentYear, m);
        int monthIndex = 0;
        // Returns m - 1 for m up to maxMonth; larger values give maxMonth - 1, the last entry.
        for (int i = 1; i < maxMonth; i++) {
            if (m != i) {
                monthIndex++;
            } else {
                return monthIndex;
            }
        }
        return monthIndex;
    }

    /**
     * Cal days.
     *
     * @param year  the year
     * @param month the month
     */
    public void calDays(int year, int month) {
        // Gregorian rule: 2000 is a leap year because it divides by 400, 1900 is not because it
        // divides by 100 but not by 400, and 2024 is.
        boolean leayyear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    maxDay = 31;
                    break;
                case 2:
                    maxDay = leayyear ? 29 : 28;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    maxDay = 30;
                    break;
                // A month outside 1–12 leaves maxDay unchanged.
                default:
                    break;
            }
        }
        // In the current month the limit becomes today's date, so future days are never offered.
        if (year == getYear() && month == getMonth()) {
            maxDay = getDay();
        }
    }

    /**
     * The interface On birth change listener.
     */
    public interface OnBirthChangeListener {
        /**
         * On birth changed.
         *
         * @param birthday the birthday
         */
        void onBirthChanged(String birthday);
    }
}
