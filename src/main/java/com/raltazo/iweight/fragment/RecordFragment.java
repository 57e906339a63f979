/*
 * Shows one user's measurement history as a chart, with a grid of values for the record picked on
 * the chart. When the view is created or the fragment is shown again, queryData shows a spinner
 * and starts QueryHistoryTask. On a background thread that task loads day, week, month and year
 * averages from the user's table into dayCodes to yearCodes, then hands the maximum record to
 * taskComplete on the main thread. changeUI rebuilds currentCodes from the list picked by
 * dateType, keeping only records whose field chosen by valueType is above zero, and redraws. The
 * chart reports back: moving its selection refills the grid, tapping a point drills down one
 * period or opens that day's history, and tapping a grid cell switches valueType.
 */
package com.raltazo.iweight.fragment;

import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.utils.L;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.BaseMenuAdapter;
import com.raltazo.iweight.adapter.RecordAdapter;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.fragment.base.BaseFragment;
import com.raltazo.iweight.ui.DayHistoryActivity;
import com.raltazo.iweight.ui.ZhShareActivity;
import com.raltazo.iweight.ui.customview.LineChartView;
import com.raltazo.iweight.ui.customview.MyGridView;
import com.raltazo.iweight.ui.popupwindow.HistoryMenuPopWindow;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DensityUtils;
import com.raltazo.iweight.utils.T;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the history menu's click listener (onMenuClick) and as the chart's listener
 * (onValueChange, onValueClick).
 */
public class RecordFragment extends BaseFragment implements BaseMenuAdapter.OnMenuClickListener,
                                                            LineChartView.OnValueChangeListener {

    private static final String TAG = "RecordFragment";
    /**
     * Request code used when starting DayHistoryActivity; onActivityResult checks it before
     * reloading.
     */
    public static final int REQUEST_DAY_HISTORY = 0;
    @BindView(R.id.rg_history)
    RadioGroup rgHistory;
    @BindView(R.id.cl_record_item)
    ConstraintLayout clRecordItem;
    @BindView(R.id.gv_record)
    MyGridView gvRecord;
    @BindView(R.id.vs_history_chart)
    ViewStub vsHistoryChart;
    @BindView(R.id.vs_loading_data)
    ViewStub vsLoadingData;
    @BindView(R.id.tv_record_loading)
    TextView tvRecordLoading;
    @BindView(R.id.vs_baby_no_content)
    ViewStub vsBabyNoContent;
    /**
     * 加载动画View
     */
    private RelativeLayout rlLoadingData;
    private LineChartView lineChartView;
    private RecordAdapter recordAdapter;
    private HistoryMenuPopWindow historyMenuPopWindow;
    /**
     * Grid cells. recordAdapter is built on this same list, so changeGridShow clears and refills
     * it in place and never reassigns it.
     */
    private ArrayList<ChildItem> recordItems = new ArrayList<>();
    /**
     * Records currently drawn on the chart. changeUI refills it in place, while resetSelected
     * replaces it with a new filtered list.
     */
    private List<UserCodes> currentCodes = new ArrayList<>();
    /**
     * Period averages written by the background task; each of the four lists is replaced whole by
     * its getter and only read through getUserCodeList.
     */
    private List<UserCodes> dayCodes = new ArrayList<>();
    private List<UserCodes> weekCodes = new ArrayList<>();
    private List<UserCodes> monthCodes = new ArrayList<>();
    private List<UserCodes> yearCodes = new ArrayList<>();
    /**
     * 0--日
     * <p>
     * 1--周
     * <p>
     * 2--月
     * <p>
     * 3--年
     */
    private int dateType = 0;
    private QueryHistoryTask queryHistoryTask;
    /**
     * 当前数据库表名
     */
    private String dataChartName;
    private ImageView ivLoading;
    /**
     * 数值类型
     */
    private int valueType = 0;
    /**
     * Set only between onViewCreated and onDestroyView; showChart skips all chart and grid work
     * while it is false.
     */
    private boolean isViewCreated;
    /**
     * 当前选中宫格项的条目
     */
    private String currentItemDate = "";

    private ConstraintLayout clBabyContent;
    /**
     * 1, 折线
     * 0,柱状
     */
    private int chartType = 1;

    /**
     * Wired by the generated binding to clicks on the four period buttons. The button's id picks
     * dateType, the adapter is told so cells use that period, and changeUI redraws with the
     * current valueType.
     */
    @OnClick({R.id.rb_day, R.id.rb_week, R.id.rb_month, R.id.rb_year})
    void onRadioCheckedChanged(RadioButton radioButton) {
        switch (radioButton.getId()) {
            case R.id.rb_day:
                dateType = 0;
                break;

            case R.id.rb_week:
                dateType = 1;
                break;
            case R.id.rb_month:
                dateType = 2;
                break;
            case R.id.rb_year:

                dateType = 3;
                break;
            default:
                break;
        }
        recordAdapter.setDateType(dateType);
        changeUI();
    }

    public static RecordFragment newInstance(String title) {
        return (RecordFragment) newInstance(new RecordFragment(), title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Must run before queryData, because showLoading uses rlLoadingData and taskComplete uses
        // lineChartView, both inflated in initViews.
        initViews();
        setTitle(R.string.history);
        setTitleLeft(null);
        // check only changes the checked state. onRadioCheckedChanged listens for clicks, so this
        // does not run it and dateType stays as it is.
        rgHistory.check(R.id.rb_day);
        setTitleRight(R.mipmap.record_setting_bt);
        queryData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, a late redraw from showChart leaves the views alone.
        isViewCreated = false;
    }

    /**
     * Inflates each ViewStub once. The baby panel starts hidden with its tip text gone, and
     * showChart shows the panel only for baby users. The adapter wraps recordItems directly, and
     * tapping a cell goes to resetSelected.
     */
    private void initViews() {
        rlLoadingData = (RelativeLayout) vsLoadingData.inflate();
        lineChartView = (LineChartView) vsHistoryChart.inflate();
        clBabyContent = (ConstraintLayout) vsBabyNoContent.inflate();
        TextView tvWeightTips = clBabyContent.findViewById(R.id.tv_baby_weight_tips);
        tvWeightTips.setVisibility(View.GONE);
        clBabyContent.setVisibility(View.GONE);
        lineChartView.setOnValueChangeListener(this);
        lineChartView.setChartType(chartType);
        recordAdapter = new RecordAdapter(recordItems, dateType);
        gvRecord.setAdapter(recordAdapter);
        gvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetSelected(position);
            }
        });
    }

    /**
     * Returns the index in currentCodes of the first record whose date equals currentItemDate, or
     * -1 when no date is set or none matches. For example, with record dates A, B, C and
     * currentItemDate B it returns 1.
     */
    private int getSelectValue() {
        if (TextUtils.isEmpty(currentItemDate)) {
            return -1;
        }
        for (int i = 0; i < currentCodes.size(); i++) {
            if (TextUtils.equals(currentCodes.get(i)
                                            .getFatData()
                                            .getDate(), currentItemDate)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tapping the already-selected cell does nothing. The cell id picks valueType, and an id
     * outside 0 to 7 and 17 to 19 returns before anything changes. Otherwise currentCodes is
     * refiltered for the current period and only the tapped cell is marked. The chart then redraws
     * with the same date selected, or -1 if that date has no value above zero for the new type.
     */
    private void resetSelected(int position) {
        if (recordItems.get(position)
                       .isSelected()) {
            return;
        }
        int id = recordItems.get(position)
                            .getId();
        switch (id) {
            case 17:
                valueType = 1;
                break;
            case 18:
                valueType = 2;
                break;
            case 19:
                valueType = 0;
                break;
            case 0:
                valueType = 3;
                break;
            case 1:
                valueType = 4;
                break;
            case 2:
                valueType = 5;
                break;
            case 3:
                valueType = 6;
                break;
              case 4:
                valueType = 7;
                break;

            case 5:
                valueType = 8;
                break;
            case 6:
                valueType = 9;
                break;
            case 7:
                valueType = 10;
                break;
            default:
                return;
        }
        currentCodes = getUserCodeList(dateType, valueType);
        // Clear every cell first so that exactly one cell is selected after the next step.
        Iterator<ChildItem> iterator = recordItems.iterator();
        while (iterator.hasNext()) {
            iterator.next()
                    .setSelected(false);
        }
        recordItems.get(position)
                   .setSelected(true);
        recordAdapter.notifyDataSetChanged();
        // getSelectValue runs after currentCodes is replaced, so it searches the newly filtered
        // list.
        lineChartView.setValueList(currentCodes, dateType, valueType, getSelectValue());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing again resets to the first value type and reloads everything from the
            // database.
            valueType = 0;
            queryData();
        } else {
            //隐藏时，取消线程，防止内存泄露
            cancelTask();
        }
    }

    /**
     * Runs on the task's background thread, like the four period getters.
     */
    private UserCodes getMaxData() {
        return usersSQLiteDAO.getMaxData(dataChartName);
    }

    /**
     * 线程完成数据刷新
     */
    private void taskComplete(UserCodes maxUserCodes) {
        // Runs on the main thread from onPostExecute. The maximum record goes to the chart before
        // changeUI draws the lists.
        lineChartView.setFatData(maxUserCodes.getFatData());
        changeUI();
        // Calling cancel on a finished task has no effect. What matters is that queryHistoryTask
        // becomes null, so the next queryData can start a fresh task.
        cancelTask();
    }

    /**
     * With no current user nothing happens, and the spinner is not shown. The table name must be
     * read before the task starts, because the background getters read dataChartName.
     */
    private void queryData() {
        if (null == currentUser) {
            return;
        }
        dataChartName = currentUser.getDataTableName();
        showLoading();
        startTask();
    }

    /**
     * At most one task runs at a time: a request while one is running is dropped. A new instance
     * is needed each time because an AsyncTask can be executed only once.
     */
    private void startTask() {
        if (queryHistoryTask == null) {
            queryHistoryTask = new QueryHistoryTask(this);
            queryHistoryTask.execute();
        }
    }

    private void cancelTask() {
        if (queryHistoryTask != null) {
            if (!queryHistoryTask.isCancelled()) {
                // cancel(true) may interrupt the background thread. onPostExecute then does not
                // run; onCancelled runs instead.
                queryHistoryTask.cancel(true);
            }
            queryHistoryTask = null;
        }
    }

    /**
     * 改变UI显示
     */
    private void changeUI() {
        currentCodes.clear();
        currentCodes.addAll(getUserCodeList(dateType, valueType));
        showChart();
    }

    /**
     * 获取UserCodes列表，区分日周月年
     *
     * @param dateType  日期类型
     * @param valueType 数值类型
     * @return list UserCodes
     */
    private List<UserCodes> getUserCodeList(int dateType, int valueType) {
        List<UserCodes> codesList;
        switch (dateType) {
            case 0:
                codesList = dayCodes;
                break;
            case 1:
                codesList = weekCodes;
                break;
            case 2:
                codesList = monthCodes;
                break;
            case 3:
                codesList = yearCodes;
                break;
            default:
                codesList = dayCodes;
                break;
        }

        List<UserCodes> userCodes = new ArrayList<>();
        switch (valueType) {
            case 0:
                //体重全部数据
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getWeight() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 1:
                //体质指数全部数据
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getBmi() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 2:

                //体脂率全部数据
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getBfr() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 3:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getRom() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 4:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getVwc() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 5:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getBm() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 6:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getBmr() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 7:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getUvi() > 0) {
                        userCodes.add(user);
                    }
                }
                break;

            case 8:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getSfr() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            case 9:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getPp() > 0) {
                        userCodes.add(user);
                    }
                }
                break;  case 10:
                for (UserCodes user : codesList) {
                    if (user.getFatData()
                            .getBodyAge() > 0) {
                        userCodes.add(user);
                    }
                }
                break;
            default:
                break;
        }
        return userCodes;
    }

    /**
     * Each getter replaces its whole list with the database averages for one period;
     * doInBackground calls them in day, week, month, year order.
     */
    private void getYearRecord() {
        yearCodes = usersSQLiteDAO.getDataAvg(dataChartName, UserInfosSQLiteDAO.AvgType.TYPE_YEAR);
    }

    private void getMonthRecord() {
        monthCodes = usersSQLiteDAO.getDataAvg(dataChartName, UserInfosSQLiteDAO.AvgType.TYPE_MONTH);
    }

    private void getWeekRecord() {
        weekCodes = usersSQLiteDAO.getDataAvg(dataChartName, UserInfosSQLiteDAO.AvgType.TYPE_WEEK);
    }

    private void getDayRecord() {
        dayCodes = usersSQLiteDAO.getDataAvg(dataChartName, UserInfosSQLiteDAO.AvgType.TYPE_DAY);
    }

    /**
     * Hides the chart, shows the spinner layout and starts its rotation. ivLoading is kept so
     * hideLoadingView can stop the animation.
     */
    private void showLoading() {
        hideChart();
        rlLoadingData.setVisibility(View.VISIBLE);
        ivLoading = rlLoadingData.findViewById(R.id.iv_loading);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        ivLoading.startAnimation(rotateAnimation);
    }

    /**
     * The null checks let this run even before showLoading has ever set ivLoading.
     */
    private void hideLoadingView() {
        if (vsLoadingData != null) {
            vsLoadingData.setVisibility(View.INVISIBLE);
        }
        if (ivLoading != null) {
            ivLoading.clearAnimation();
        }
    }

    /**
     * The spinner is hidden first, even when there is no user. With no records the grid is hidden
     * and a no-data text is shown. Otherwise baby users get the baby panel instead of the grid.
     * The chart always receives the list, with its last record selected.
     */
    private void showChart() {
        hideLoadingView();
        if (currentUser == null) {
            return;
        }
        if (isViewCreated) {
            if (currentCodes == null || (currentCodes.size() == 0)) {
                tvRecordLoading.setVisibility(View.VISIBLE);
                tvRecordLoading.setText(R.string.meiyoufaxianshuju);
                clRecordItem.setVisibility(View.INVISIBLE);
            } else {
                tvRecordLoading.setVisibility(View.INVISIBLE);
                if (DataUtils.isBaby(currentUser)) {
                    clRecordItem.setVisibility(View.GONE);
                    clBabyContent.setVisibility(View.VISIBLE);
                }else {
                    clBabyContent.setVisibility(View.GONE);
                    clRecordItem.setVisibility(View.VISIBLE);
                }
            }
            lineChartView.setValueType(valueType);
            lineChartView.setUnitType(getUnitType());
            lineChartView.setVisibility(View.VISIBLE);
            // For an empty list size() - 1 is -1, so nothing is selected.
            lineChartView.setValueList(currentCodes, dateType, valueType, currentCodes.size() - 1);
        }
    }

    private void hideChart() {
        vsHistoryChart.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes weight unit 1, 2 or 3 through unchanged and turns any other value into 0.
     */
    private int getUnitType() {
        int unitType = 0;
        switch (currentUser.getWeiUnit()) {
            case 1:
                unitType = 1;
                break;
            case 2:
                unitType = 2;
                break;
            case 3:
                unitType = 3;
                break;
            default:
                break;
        }
        return unitType;
    }

    @Override
    protected void onTitleLeftClick(View titleLeftView) {

    }

    @Override
    protected void onTitleMiddleClick(View titleMiddle) {

    }

    @Override
    protected void onTitleRightClick(View titleRightView) {
        showHistoryMenu(titleRightView);
    }

    /**
     * The popup is built lazily, and hideHistoryMenu nulls it on dismiss, so each opening makes a
     * new one. It is placed at the window's top end, 5 dp in from the side and down by 9/8 of the
     * title button's height; a 48 px button gives 54 px.
     */
    private void showHistoryMenu(View titleRightView) {
        if (historyMenuPopWindow == null) {
            historyMenuPopWindow = new HistoryMenuPopWindow(getContext(), this);
            historyMenuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideHistoryMenu();
                }
            });
        }
        historyMenuPopWindow.showAtLocation(titleRightView, Gravity.TOP | Gravity.END,
                                            DensityUtils.dp2px(getContext(), 5), titleRightView.getHeight() * 9 / 8);

    }

    /**
     * Reached from both onDismiss and onMenuClick. Nulling the field makes the next
     * showHistoryMenu build a fresh popup.
     */
    private void hideHistoryMenu() {
        if (historyMenuPopWindow != null) {
            historyMenuPopWindow.dismiss();
            historyMenuPopWindow = null;
        }
    }

    @Override
    protected int setTitleType() {
        return 0;
    }

    @Override
    protected View inflateTitleContentLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected View inflateContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_record_footer, container, false);
    }

    /**
     * The menu is closed before acting. Only menu types 0, 2 and 3 do anything, and every action
     * needs a current user.
     */
    @Override
    public void onMenuClick(int menuType) {
        hideHistoryMenu();
        if (currentUser == null) {
            return;
        }
        switch (menuType) {
            case 0:
                // 分享 --- Sharing
                if(currentUser.getAge()<6){
                    T.showShort(getContext(),R.string.not_support_share);
                    return;
                }
                Intent zhShareActivity = new Intent(getContext(), ZhShareActivity.class);
                zhShareActivity.putExtra("SHARE_USER_NAME", currentUser.getName());
                startActivity(zhShareActivity);
                break;
            case 2:
                // 折线图--- Line chart
                chartType = 1;
                // Both chart choices are stored in chartType as well, so initViews reapplies them
                // when the view is recreated.
                lineChartView.setChartType(chartType);
                break;

            case 3:
                // 柱状图--- Histogram
                chartType = 0;
                lineChartView.setChartType(chartType);
                break;

            default:
                break;
        }
    }

    /**
     * The chart reports the index of its selected record in currentCodes; the grid is refilled for
     * that record.
     */
    @Override
    public void onValueChange(int index) {
        changeGridShow(index);
    }

    /**
     * Ignores an empty list or an index past its end. Rebuilds the cells from the chosen record's
     * FatData and marks the cell for valueType. It stores the record's date for getSelectValue,
     * then notifies the adapter that shares recordItems.
     */
    private void changeGridShow(int index) {
        if (currentCodes.size() == 0 || (index >= currentCodes.size())) {
            return;
        }
        recordItems.clear();
        UserCodes userCodes = currentCodes.get(index);
        FatData fatData = userCodes.getFatData();
        recordItems.addAll(DataUtils.getRecordItems(fatData, currentUser, getContext()));
        setSelected();
        currentItemDate = userCodes.getFatData()
                                   .getDate();
        sel_userCodes = userCodes;
        recordAdapter.notifyDataSetChanged();
    }


    /**
     * Record whose values the grid currently shows; set in changeGridShow.
     */
    UserCodes sel_userCodes = null;

    /**
     * Reverse of the mapping in resetSelected. It marks the first cell whose id matches valueType
     * and stops; an unknown valueType marks none.
     */
    private void setSelected() {
        for (ChildItem item : recordItems) {
            switch (valueType) {
                case 0:
                    if (item.getId() == 19) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 1:
                    if (item.getId() == 17) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 2:
                    if (item.getId() == 18) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 3:
                    if (item.getId() == 0) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 4:
                    if (item.getId() == 1) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 5:
                    if (item.getId() == 2) {
                        item.setSelected(true);
                        return;
                    }
                    break;    case 6:
                    if (item.getId() == 3) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 7:
                    if (item.getId() == 4) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 8:
                    if (item.getId() == 5) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 9:
                    if (item.getId() == 6) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                case 10:
                    if (item.getId() == 7) {
                        item.setSelected(true);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tapping a point drills down one level. A day opens DayHistoryActivity for that record's date
     * and user name. A week goes to days, a month to weeks, a year to months, each updating the
     * adapter, redrawing and checking the matching button. setPreDateType gives the chart the
     * level the tap came from. check does not fire the click handler, so changeUI runs only once.
     */
    @Override
    public void onValueClick(int index) {
        if (currentCodes.isEmpty() || (index >= currentCodes.size())) {
            return;
        }
        switch (dateType) {
            case 0:
                // 日，打开当天历史记录
                lineChartView.setPreDateType(0);
                String date = currentCodes.get(index)
                                          .getFatData()
                                          .getDate();
                Intent dayHistoryActivity = new Intent(getContext(), DayHistoryActivity.class);
                dayHistoryActivity.putExtra("RECORD_DATA_TIME", date);
                dayHistoryActivity.putExtra("USER_INFO", currentUser.getName());
                startActivityForResult(dayHistoryActivity, REQUEST_DAY_HISTORY);
                break;
            case 1:
                // 周，周变日

                lineChartView.setPreDateType(1);
                dateType = 0;
                recordAdapter.setDateType(dateType);
                changeUI();
                rgHistory.check(R.id.rb_day);
                break;
            case 2:
                // 月，月变周

                lineChartView.setPreDateType(2);
                dateType = 1;
                recordAdapter.setDateType(dateType);
                changeUI();
                rgHistory.check(R.id.rb_week);
                break;
            case 3:
                // 年，年变月

                lineChartView.setPreDateType(3);
                dateType = 2;
                recordAdapter.setDateType(dateType);
                changeUI();
                rgHistory.check(R.id.rb_month);
                break;
            default:
                break;

        }
    }

    /**
     * Reloads only when DayHistoryActivity returns OK with RECORD_DATA_CHANGED true. The history
     * reload runs in the background, while the user's latest FatData is read again on the main
     * thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DAY_HISTORY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("RECORD_DATA_CHANGED")) {
                    if (data.getBooleanExtra("RECORD_DATA_CHANGED", false)) {
                        queryData();
                        currentUser.setFatData(usersSQLiteDAO.getLatestData(currentUser.getDataTableName()));
                    }
                }
            }
        }
    }

    /**
     * Loads the four period lists and the maximum record off the main thread, then passes the
     * result to taskComplete. Being nested, it can call the fragment's private methods directly.
     */
    private static class QueryHistoryTask extends AsyncTask<Void, Void, UserCodes> {

        private WeakReference<RecordFragment> recordFragmentRef;
        private RecordFragment recordFragment;

        private QueryHistoryTask(RecordFragment recordFragment) {
            recordFragmentRef = new WeakReference<>(recordFragment);
            this.recordFragment = recordFragmentRef.get();
        }

        @Override
        protected UserCodes doInBackground(Void... voids) {
            recordFragment.getDayRecord();
            recordFragment.getWeekRecord();
            recordFragment.getMonthRecord();
            recordFragment.getYearRecord();
            return recordFragment.getMaxData();
        }

        @Override
        protected void onPostExecute(UserCodes userCodes) {
            super.onPostExecute(userCodes);
            // Runs on the main thread, and only when the task was not cancelled.
            recordFragment.taskComplete(userCodes);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            L.e(TAG, "onCancelled");
        }

    }

}
