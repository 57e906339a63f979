/*
 * Lets the user manage two reminder alarms, each with an on/off switch and a tappable time label,
 * and keeps a `true_mubiao` value that is written into every alarm and into the user's row.
 * onCreate runs initConfigs, which reads the current user from shared preferences and the
 * database, derives `true_mubiao` when the stored value is 0, and loads the alarms into parallel
 * per-slot arrays. initViewsId then wires the views, and initOther copies the loaded times into
 * the labels. Switch and time-picker callbacks change only those arrays and labels, and nothing
 * reaches storage until onPause calls insertInfoToAlarm. Turning a switch on while notifications
 * are off goes through NotifyDisableDialog and the system settings screen.
 */
package com.raltazo.iweight.ui;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.raltazo.iweight.R;
import com.raltazo.iweight.alarm.Alarm;
import com.raltazo.iweight.alarm.Alarms;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.ui.dialog.NotifyDisableDialog;
import com.raltazo.iweight.utils.AlarmComparator;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.WheelView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles clicks on the two time labels, wheel changes to `true_mubiao`, and the settings and
 * cancel callbacks of NotifyDisableDialog.
 */
public class MuBiaoActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener, NotifyDisableDialog.OnSettingListener {

    public static String TAG = "MuBiaoActivityNew";
    private ArrayList<Alarm> mOriginalAlarms;
    /**
     * Per-slot switch state; only 1 counts as on in setImages, onClick and insertInfoToAlarm, so
     * -1 behaves the same as 0 there.
     */
    private int[] naoZhongStatusList;
    private ArrayList<Alarm.DaysOfWeek> mDaysOfWeekList;
    /**
     * Hour and minute chosen for each slot; they are seeded with 22:00, then overwritten by the
     * loaded alarms or by the picker, and are stored only when the slot's label text is non-empty.
     */
    private int[] hourOfDayList;
    private int[] minutesOfHourLiset;
    private Alarm.DaysOfWeek mDaysOfWeek;
    /**
     * Number of alarm slots; every per-slot array and list is sized or indexed up to this, with
     * index 0 for the morning switch and first label and index 1 for the evening ones.
     */
    private int AlarmsCounts = 2;
    /**
     * Seven day flags copied into each alarm's DaysOfWeek on save; every assignment in this class
     * sets all seven to true, so saved alarms are marked for every day.
     */
    private boolean[] zhouqiList;
    private TextView tv_mb_vp_time_one;
    private TextView tv_mb_vp_time_two;
    private ArrayList<TextView> tv_settimeList;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private UserInfos userInfos_current;
    private String userName, emailAddress;
    private SharedPreferences sp;

    private int index_viewPager = 0;

    /**
     * Written into each alarm's mubiao and into the user row on pause; a stored 0 makes
     * initConfigs derive a value instead.
     */
    private float true_mubiao = 0;

    private ArrayList<SwitchButton> tb_list;
    private SwitchButton sb_morning;
    private SwitchButton sb_evening;

    private NotifyDisableDialog notifyDialog;
    /**
     * Switch turned on while notifications were disabled, kept until cancel or onActivityResult
     * decides whether to uncheck or re-check it.
     */
    private SwitchButton cacheClickBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.mubiaotixing);
        mOriginalAlarms = new ArrayList<Alarm>();
        tv_settimeList = new ArrayList<TextView>();
        naoZhongStatusList = new int[0];
        mDaysOfWeekList = new ArrayList<Alarm.DaysOfWeek>();
        hourOfDayList = new int[0];
        minutesOfHourLiset = new int[0];
        mDaysOfWeek = new Alarm.DaysOfWeek(0);
        zhouqiList = new boolean[]{true, true, true, true, true, true, true};
        tb_list = new ArrayList<SwitchButton>();

        // Order matters: initConfigs replaces the empty arrays with AlarmsCounts-sized ones and
        // pads mOriginalAlarms, initViewsId fills the two view lists, and initOther indexes both
        // by slot.
        initConfigs();
        initViewsId();
        initOther();
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_mubiao, parent, false);
    }

    @Override
    protected View initHeaderLayout(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected void onGetDID(int did) {
    }

    /**
     * Minutes are zero-padded but hours are not, so 7 h 5 min shows "7:05" and 22 h 30 min shows
     * "22:30"; setImages then syncs colors and switches to naoZhongStatusList.
     */
    private void initOther() {
        for (int i = 0; i < AlarmsCounts; i++) {
            Alarm itemAlarm = mOriginalAlarms.get(i);
            if (itemAlarm != null) {
                hourOfDayList[i] = itemAlarm.hour;
                minutesOfHourLiset[i] = itemAlarm.minutes;
                String alarmTimeText = itemAlarm.hour + ":"
                        + itemAlarm.minutes;
                if (itemAlarm.minutes < 10) {
                    alarmTimeText = itemAlarm.hour + ":0" + itemAlarm.minutes;
                }
                tv_settimeList.get(i).setText(alarmTimeText);
            }
        }
        setImages();
    }

    private void initViewsId() {
        // 闹钟使能开关
        sb_morning = findViewById(R.id.sb_morning);
        // The slot state is set to 1 before the notification check, so the slot stays on in memory
        // while the dialog is open; the switch is remembered so cancel or onActivityResult can
        // reverse it.
        sb_morning.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    naoZhongStatusList[0] = 1;
                    if (!isNotifyEnable()) {
                        showNotifyDialog();
                        cacheClickBtn = sb_morning;
                    }
                } else {
                    naoZhongStatusList[0] = 0;
                }
                setImages();
            }
        });

        sb_evening = findViewById(R.id.sb_evening);
        sb_evening.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Same flow as the morning switch, for slot 1.
                if (isChecked) {
                    if (!isNotifyEnable()) {
                        showNotifyDialog();
                        cacheClickBtn = sb_evening;
                    }
                    naoZhongStatusList[1] = 1;
                } else {
                    naoZhongStatusList[1] = 0;
                }
                setImages();
            }
        });

        // Insertion order fixes the slot indexes that setImages, onClick and insertInfoToAlarm
        // rely on.
        tb_list.add(sb_morning);
        tb_list.add(sb_evening);

        tv_mb_vp_time_one = findViewById(R.id.tv_mb_vp_time_one);
        tv_mb_vp_time_one.setOnClickListener(this);
        tv_mb_vp_time_two = findViewById(R.id.tv_mb_vp_time_two);
        tv_mb_vp_time_two.setOnClickListener(this);

        tv_settimeList.add(tv_mb_vp_time_one);
        tv_settimeList.add(tv_mb_vp_time_two);
    }

    private boolean isNotifyEnable() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * Reuses one dialog until hideNotifyDialog clears it; its dismiss listener also calls the base
     * class's hideLoadingDialog.
     */
    private void showNotifyDialog() {
        if (notifyDialog == null) {
            notifyDialog = new NotifyDisableDialog(this, this);
            notifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideLoadingDialog();
                }
            });
        }
        notifyDialog.show();
    }

    private void hideNotifyDialog() {
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
    }

    /**
     * Any state other than 1, including -1, gives gray text and an unchecked switch; 1 gives black
     * text and a checked switch.
     */
    private void setImages() {
        for (int i = 0; i < AlarmsCounts; i++) {
            L.i(TAG, "setImages.naoZhongStatusList[" + i + "]="
                    + naoZhongStatusList[i]);
            if (naoZhongStatusList[i] != 1) {
                tv_settimeList.get(i).setTextColor(
                        getResources().getColor(R.color.gray));
                tb_list.get(i).setChecked(false);

            } else {
                tv_settimeList.get(i).setTextColor(
                        getResources().getColor(R.color.black));
                tb_list.get(i).setChecked(true);
            }
        }
    }

    /**
     * User name and address default to empty strings when none are saved; both are used again for
     * alarm lookup and for the user-row update.
     */
    private void initConfigs() {
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        index_viewPager = 0;

        userName = sp.getString(StringConstant.SP_CurrentUserName, "");
        emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        userInfos_current = userInfosSQLiteDAO.getCurrentUser(userName,
                emailAddress);
        true_mubiao = userInfos_current.getMubiao();

        // With no stored value, the start is returnWeiStandard(height, sex, age). It is kept when
        // weight is 0, when age is below Limit_Bmishow, or when returnBmiStatus gives 1. A status
        // below 1 uses returnTuiJianWeight with 18.5 and the height, and a status above 1 uses
        // 23.9 and the height.
        if (true_mubiao == 0) {
            true_mubiao = HandleData.returnWeiStandard(
                    userInfos_current.getHeight(), userInfos_current.getSex(),
                    userInfos_current.getAge());// 由性别/年龄/身高确定
            if (userInfos_current.getWeight() != 0) {// 首先,必须要有最近体重初始值.否则,目标为:由性别/年龄/身高确定值
                int currentBmiStatus = HandleData.returnBmiStatus(
                        userInfos_current.getSex(), userInfos_current.getAge(),
                        userInfos_current.getHeight(),
                        userInfos_current.getWeight());
                if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
                    true_mubiao = HandleData.returnWeiStandard(
                            userInfos_current.getHeight(),
                            userInfos_current.getSex(),
                            userInfos_current.getAge());
                } else {
                    if (currentBmiStatus == 1) {// 处于合理体重
                        true_mubiao = HandleData.returnWeiStandard(
                                userInfos_current.getHeight(),
                                userInfos_current.getSex(),
                                userInfos_current.getAge());
                    } else if (currentBmiStatus < 1) {// 偏瘦
                        true_mubiao = HandleData.returnTuiJianWeight(18.5f,
                                userInfos_current.getHeight());
                    } else if (currentBmiStatus > 1) {// 偏胖
                        true_mubiao = HandleData.returnTuiJianWeight(23.9f,
                                userInfos_current.getHeight());
                    }
                }
            } else {
                true_mubiao = HandleData.returnWeiStandard(
                        userInfos_current.getHeight(),
                        userInfos_current.getSex(),
                        userInfos_current.getAge());// 由性别/年龄/身高确定
            }
        }
        mOriginalAlarms = Alarms.getAlarmsByNames(getContentResolver(),
                userName, emailAddress);
        for (Alarm alarm : mOriginalAlarms) {
            L.e("2017-12-26", "闹钟1:" + alarm.toString());
        }
        // Fresh per-slot defaults are state -1, an empty day set and 22:00, and the loop further
        // down overwrites them from the loaded alarms.
        naoZhongStatusList = new int[AlarmsCounts];
        hourOfDayList = new int[AlarmsCounts];
        minutesOfHourLiset = new int[AlarmsCounts];
        for (int i = 0; i < AlarmsCounts; i++) {
            naoZhongStatusList[i] = -1;// 闹钟-1:未初始化! 闹钟0:未使能! 闹钟1:使能!
            mDaysOfWeekList.add(new Alarm.DaysOfWeek(0));// DaysOfWeek置空!
            hourOfDayList[i] = 22;
            minutesOfHourLiset[i] = 0;
            zhouqiList = new boolean[]{true, true, true, true, true, true,
                    true};
        }

        // Pads the list so that indexes 0 to AlarmsCounts-1 exist; each new alarm gets its slot
        // index as id, so with one stored alarm only one with id 1 is added.
        if (mOriginalAlarms == null || mOriginalAlarms.size() < AlarmsCounts) {
            if (mOriginalAlarms == null){
                for (int i = 0; i < AlarmsCounts; i++) {
                    Alarm alarm = new Alarm(userName,
                            userInfos_current.getEmail(), true_mubiao, i);
                    mOriginalAlarms.add(alarm);
                }
            } else if ((AlarmsCounts - mOriginalAlarms.size()) > 0) {
                for (int i = mOriginalAlarms.size(); i < AlarmsCounts; i++) {
                    Alarm alarm = new Alarm(userName,
                            userInfos_current.getEmail(), true_mubiao, i);
                    mOriginalAlarms.add(alarm);
                }
            }
        }

        // Sorting after padding puts the alarms in AlarmComparator order, and that order decides
        // which alarm is bound to the morning slot and which to the evening slot.
        Collections.sort(mOriginalAlarms, new AlarmComparator());
        for (Alarm alarm : mOriginalAlarms) {
            L.e("2017-12-26", "闹钟2:" + alarm.toString());
            L.i("naozhong", "初始化后闹钟序列号分别为:" + alarm.alarmid);
        }

        // Copies each alarm's enabled flag into state 1 or 0, its days into the slot's DaysOfWeek
        // instance, and its hour and minute.
        for (int i = 0; i < AlarmsCounts; i++) {
            Alarm newAlarm = mOriginalAlarms.get(i);
            if (newAlarm != null) {
                L.i("naozhong", "alarm序列号=" + newAlarm.alarmid
                        + ",闹钟是否使能=" + newAlarm.enabled);
                if (newAlarm.enabled) {
                    naoZhongStatusList[i] = 1;
                } else {
                    naoZhongStatusList[i] = 0;
                }
                mDaysOfWeekList.get(i).set(newAlarm.daysOfWeek);
                hourOfDayList[i] = newAlarm.hour;
                minutesOfHourLiset[i] = newAlarm.minutes;
            } else {
                naoZhongStatusList[i] = -1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so edits are stored without a separate save action.
        insertInfoToAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * For each slot, builds the enabled flag, time and day set, then updates the alarm when
     * Alarms.theAlarmExist finds it or adds a new one with the same id; it then writes
     * `true_mubiao` with unit 0 to the user row.
     */
    private void insertInfoToAlarm() {
        for (Alarm alarm : mOriginalAlarms) {
            L.e("2017-12-26", "0:" + alarm.toString());
        }
        L.i("mubiao", "insertInfoToAlarm.true_mubiao被实际插入数据库的值="
                + true_mubiao);

        for (int i = 0; i < AlarmsCounts; i++) {
            boolean recentEnable;
            if (naoZhongStatusList[i] == 1) {// 1使能,其他为禁止.
                recentEnable = true;
            } else {
                recentEnable = false;
            }
            String alarmTimeText = tv_settimeList.get(i).getText().toString()
                    .trim();
            int hour;
            int minutes;
            // An empty label means no time was shown, so the time comes from the alarm itself
            // rather than from the per-slot arrays.
            if (TextUtils.isEmpty(alarmTimeText)) {// 提前界面没有时间值,防软件异常
                hour = mOriginalAlarms.get(i).hour;
                minutes = mOriginalAlarms.get(i).minutes;
            } else {
                hour = hourOfDayList[i];
                minutes = minutesOfHourLiset[i];
            }
            // This is the slot's shared DaysOfWeek instance; it is changed in place here and then
            // assigned into the alarm.
            Alarm.DaysOfWeek daysOfWeek = mDaysOfWeekList.get(i);
            for (int j = 0; j < 7; j++) {
                if (zhouqiList[j]) {
                    daysOfWeek.set(j, true);
                } else {
                    daysOfWeek.set(j, false);
                }
            }
            // When a slot is enabled, Alarms.closeAnotherEnabelAlarm is called for this user
            // before that slot's write, once for each enabled slot.
            if (Alarms.theAlarmExist(getContentResolver(),
                    mOriginalAlarms.get(i))) {
                if (recentEnable) {
                    Alarms.closeAnotherEnabelAlarm(getContentResolver(),
                            userName, emailAddress);// alarm.enabled的闹钟
                    updateAlarm(mOriginalAlarms.get(i), recentEnable,
                            true_mubiao, hour, minutes, daysOfWeek);
                } else {
                    updateAlarm(mOriginalAlarms.get(i), recentEnable,
                            true_mubiao, hour, minutes, daysOfWeek);
                }
            } else {// 不存在时,插入数据库
                if (recentEnable) {
                    Alarms.closeAnotherEnabelAlarm(getContentResolver(),
                            userName, emailAddress);// alarm.enabled的闹钟
                    saveAlarm(recentEnable, true_mubiao, hour, minutes,
                            mOriginalAlarms.get(i).alarmid, daysOfWeek);
                } else {
                    saveAlarm(recentEnable, true_mubiao, hour, minutes,
                            mOriginalAlarms.get(i).alarmid, daysOfWeek);
                }
            }
        }
        updateUserInfosTable_mubiao_danwei(true_mubiao, 0);
    }

    private void updateUserInfosTable_mubiao_danwei(float recentMubiao,
                                                    int recentDanwei) {
        userInfosSQLiteDAO.updateOneUserMubiao(emailAddress, userName,
                recentMubiao, recentDanwei);
    }

    /**
     * Changes the cached Alarm in place, so mOriginalAlarms holds the saved values, then passes it
     * to Alarms.setAlarm.
     */
    private void updateAlarm(Alarm alarm, boolean recentEnable,
                             float recentMubiao, int recentHour, int recentMin,
                             Alarm.DaysOfWeek daysOfWeek) {
        alarm.enabled = recentEnable;
        alarm.daysOfWeek = daysOfWeek;
        alarm.hour = recentHour;
        alarm.minutes = recentMin;
        alarm.mubiao = recentMubiao;
        L.e("2017-12-26", "1: " + alarm.toString());
        Alarms.setAlarm(this, alarm);
    }

    /**
     * Builds a new Alarm with the slot's id, vibrate set to true and an empty label, then passes
     * it to Alarms.addAlarm; the cached entry in mOriginalAlarms is left as it was.
     */
    private void saveAlarm(boolean recentEnable, float recentMubiao,
                           int recentHour, int recentMin, int alarmId, Alarm.DaysOfWeek daysOfWeek) {
        Alarm mOriginalAlarm = new Alarm(userName, emailAddress, recentMubiao,
                alarmId);
        mOriginalAlarm.enabled = recentEnable;
        mOriginalAlarm.hour = recentHour;
        mOriginalAlarm.minutes = recentMin;
        mOriginalAlarm.daysOfWeek = daysOfWeek;
        mOriginalAlarm.vibrate = true;
        mOriginalAlarm.label = "";
        mOriginalAlarm.mubiao = recentMubiao;
        mOriginalAlarm.alarmid = alarmId;
        L.i("naozhong", "saveAlarm.闹钟id=" + mOriginalAlarm.alarmid);
        L.e("2017-12-26", "2: " + mOriginalAlarm.toString());
        Alarms.addAlarm(this, mOriginalAlarm);
    }

    /**
     * A label opens a picker only when its slot state is 1, and shows a toast otherwise. With an
     * empty label the picker starts at 8:00 for the first slot and 22:00 for the second; otherwise
     * it starts at the slot's current hour and minute, in the device's 12- or 24-hour format.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(tv_mb_vp_time_one)) {
            if (naoZhongStatusList[0] != 1) {
                Toast.makeText(this,
                        getString(R.string.qingdakainaozhongkaiguan),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(tv_mb_vp_time_one.getText().toString())) {
                    int hour = 8;
                    int minute = 0;
                    new TimePickerDialog(MuBiaoActivity.this, new TimeSet(0),
                            hour, minute, DateFormat.is24HourFormat(this))
                            .show();
                } else {
                    new TimePickerDialog(MuBiaoActivity.this, new TimeSet(0),
                            hourOfDayList[0], minutesOfHourLiset[0],
                            DateFormat.is24HourFormat(this)).show();
                }
            }
        } else if (v.equals(tv_mb_vp_time_two)) {
            if (naoZhongStatusList[1] != 1) {
                Toast.makeText(this,
                        getString(R.string.qingdakainaozhongkaiguan),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(tv_mb_vp_time_two.getText().toString())) {
                    int hour = 22;
                    int minute = 0;
                    new TimePickerDialog(MuBiaoActivity.this, new TimeSet(1),
                            hour, minute, DateFormat.is24HourFormat(this))
                            .show();
                } else {
                    new TimePickerDialog(MuBiaoActivity.this, new TimeSet(1),
                            hourOfDayList[1], minutesOfHourLiset[1],
                            DateFormat.is24HourFormat(this)).show();
                }
            }
        }
    }

    @Override
    public void toSettings() {
        hideNotifyDialog();
        // REQUEST_NOTIFY_CODE is the request code that onActivityResult checks on return.
        goToSettings(REQUEST_NOTIFY_CODE);
    }

    @Override
    public void cancel() {
        hideNotifyDialog();
        if (cacheClickBtn != null) {
            cacheClickBtn.setChecked(false);
            cacheClickBtn = null;
        }
    }

    /**
     * Picker callback bound to one slot index; it writes the chosen time into that slot's arrays
     * and label with the same padding as initOther, so 9 and 0 give "9:00", and the change is
     * stored only on the next pause.
     */
    private class TimeSet implements android.app.TimePickerDialog.OnTimeSetListener {
        int id = 0;

        public TimeSet(int id) {
            this.id = id;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.i("bcz", "hourOfDay=" + hourOfDay + ":" + "minute=" + minute);
            hourOfDayList[id] = hourOfDay;
            minutesOfHourLiset[id] = minute;
            String alarmTimeText = "" + hourOfDay + ":" + minute;
            if (minute < 10) {
                alarmTimeText = "" + hourOfDay + ":0" + minute;
            }
            tv_settimeList.get(id).setText(alarmTimeText);

        }
    }

    @Override
    public void onChanged(WheelView wheel, int olValue, int newValue) {
        // Sets `true_mubiao` to the wheel position plus one, so position 59 gives 60; the old
        // value is not used.
        true_mubiao = newValue + 1;
        L.i(TAG, "onChanged.newValue=" + newValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from settings, checks notifications again: if they are still disabled, cancel
        // unchecks the remembered switch; if they are enabled, the switch is re-checked.
        if (requestCode == REQUEST_NOTIFY_CODE){
            if (!isNotifyEnable()) {
                cancel();
            } else {
                if (cacheClickBtn != null) {
                    cacheClickBtn.setChecked(true);
                    cacheClickBtn = null;
                }
            }
        }
    }
}
