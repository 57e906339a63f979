/*
 * Builds a before-and-after share card from two image paths and two timestamps in seconds, all
 * read from the arguments Bundle. onBindView puts the two timestamps in order as beginTime and
 * endTime, shows them as dates and loads both images, and the exchange button swaps which image
 * sits on which side. Tapping create_pic runs queryData on a new thread, which may widen the date
 * range a month at a time until the DAO reports records, then stores the rows in userInfoList and
 * posts UPDATE. The handler then calls initData to fill in the interval and the weight change,
 * plus the fat change when both end records have a positive bfr, and shows the share controls.
 */
package com.raltazo.iweight.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.bumptech.glide.Glide;
import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.fragment.base.ShareBaseFragment;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareStyle3Fragment extends ShareBaseFragment {
    /**
     * The message what queryData's thread posts; handleMessage and onDestroyView both match on it.
     */
    private static final int UPDATE = 1;
    @BindView(R.id.before_img)
    ImageView beforeImg;
    @BindView(R.id.after_img)
    ImageView afterImg;
    @BindView(R.id.exchange_img)
    Button exchangeImg;
    @BindView(R.id.start_date)
    TextView startDate;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.create_pic)
    Button createPic;
    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.date_interval)
    TextView dateInterval;
    @BindView(R.id.weight_reduce)
    TextView weightReduce;
    @BindView(R.id.weight_reduce_value)
    TextView weightReduceValue;
    @BindView(R.id.fat_reduce)
    TextView fatReduce;
    @BindView(R.id.fat_reduce_value)
    TextView fatReduceValue;
    @BindView(R.id.ll_actionbar_back)
    View backBtn;
    @BindView(R.id.il_share_actionbar)
    View titleView;
    /**
     * These keep their argument order; only the ImageViews they are loaded into get swapped.
     */
    private String img1, img2;
    /**
     * Set to the moment onBindView runs, and moved back one month per step by queryData; it is
     * never reset, so a later query continues from where the last one stopped.
     */
    private Calendar calendar;
    /**
     * A yyyy-MM-dd string; queryData's worker may overwrite this and endTime before initData reads
     * them through caleDayNum.
     */
    private String beginTime;
    private String endTime;
    private String tableName;
    private SimpleDateFormat sdf;
    private ArrayList<UserInfos> userInfoList;
    private ProgressDialog progressDialog;
    /**
     * True while img2 is shown on the before side.
     */
    private boolean isExchange;
    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment, so initData
     * runs there and not on queryData's worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the view is gone is dropped.
            if (msg.what == UPDATE && getView() != null) {
                // queryData sets progressDialog before it starts the thread that sends UPDATE, so
                // it is set here.
                progressDialog.dismiss();
                if (userInfoList != null) {
                    initData();
                    // shareWayView was hidden in onBindView and is shown only once a list has
                    // arrived.
                    shareWayView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected Object setLayout() {
        return R.layout.fragment_share_style3;
    }

    @Override
    protected void onBindView() {
        // Hidden until a query result fills the card.
        shareWayView.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        // The table that queryData searches.
        tableName = userInfos_current.getDataChartName();
        Bundle bundle = getArguments();
        img1 = bundle.getString("img1");
        img2 = bundle.getString("img2");
        // The arguments hold seconds, and format needs milliseconds; a missing key reads as 0.
        long time1 = bundle.getLong("img1Time") * 1000;
        long time2 = bundle.getLong("img2Time") * 1000;
        // Locale.US keeps Latin digits whatever the device locale, so caleDayNum can parse these
        // strings back.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The earlier timestamp always becomes beginTime, whichever image it came with; equal
        // times give equal dates.
        if (time1 > time2) {
            beginTime = sdf.format(time2);
            endTime = sdf.format(time1);
        } else {
            beginTime = sdf.format(time1);
            endTime = sdf.format(time2);
        }
        // The display uses slashes, while the fields keep dashes for parsing and querying.
        startDate.setText(beginTime.replace("-", "/"));
        endDate.setText(endTime.replace("-", "/"));
        Glide.with(getContext()).load(img1).into(beforeImg);
        Glide.with(getContext()).load(img2).into(afterImg);
        isExchange = false;
    }

    /**
     * The Bundle must carry img1, img2, img1Time and img2Time, which onBindView reads.
     */
    public static ShareStyle3Fragment newInstance(Bundle bundle) {
        ShareStyle3Fragment fragment = new ShareStyle3Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs a non-null userInfoList and treats its first and last entries as the start and end of
     * the range; it hides the prompt and the create button and turns the exchange button into a
     * fixed label.
     */
    private void initData() {
        tipText.setVisibility(View.GONE);
        createPic.setVisibility(View.GONE);

        dateInterval.setVisibility(View.VISIBLE);
        exchangeImg.setBackground(getResources().getDrawable(R.drawable.exchange_img_btn_bg2));
        exchangeImg.setText(getString(R.string.vs));
        // Disabled so the images can no longer be swapped once the card is filled.
        exchangeImg.setEnabled(false);
        weightReduce.setVisibility(View.VISIBLE);
        weightReduceValue.setVisibility(View.VISIBLE);
        long day = caleDayNum();
        // 设置时间间隔
        String dates = day + " " + getString(R.string.days);

        UserInfos userInfos_start = userInfoList.get(0);
        UserInfos userInfos_end = userInfoList.get(userInfoList.size() - 1);
        // Positive means the end record is heavier; for example, start 70.0 and end 68.5 give
        // -1.5, which is labelled a reduction and shown as 1.5.
        float weightGap = userInfos_end.getWeight() - userInfos_start.getWeight();
        // The absolute value is passed so the label, not the sign, shows the direction; entries 0
        // and 1 of the result are joined with a space below.
        String[] units = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), Math.abs(weightGap));
        // A gap of exactly zero gets the gain label.
        if (weightGap < 0) {
            weightReduce.setText(setTitleTextSize(getString(R.string.weight_reduce)));
        } else {
            weightReduce.setText(setTitleTextSize(getString(R.string.weight_gain)));
        }
        String feiPangStr = units[0] + " " + units[1];
        weightReduceValue.setText(setTextSize(feiPangStr));
        // Fat rows stay hidden unless both records have a positive bfr.
        if (userInfos_start.getBfr() > 0 && userInfos_end.getBfr() > 0) {

            // 差参数
            MoreFatData moreFatData_start = GetMoreFatData.getMoreFatData(
                    userInfos_current.getSex(), (int) userInfos_start
                            .getHeight(), userInfos_start.getWeight(),
                    userInfos_start.getBfr(), userInfos_start.getRom(),
                    userInfos_start.getPp());
            // Height is cast to int before the call, which drops any fraction.
            float feiFangStart = (float) moreFatData_start.getFat();
            MoreFatData moreFatData_end = GetMoreFatData.getMoreFatData(
                    userInfos_current.getSex(), (int) userInfos_end
                            .getHeight(), userInfos_end.getWeight(),
                    userInfos_end.getBfr(), userInfos_end.getRom(),
                    userInfos_end.getPp());
            float feiFangEnd = (float) moreFatData_end.getFat();
            // Same sign rule as weight: negative picks fat_reduce, zero or positive picks
            // fat_gain.
            float feiPangGap = feiFangEnd - feiFangStart;
            String[] units_fat = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), Math.abs(feiPangGap));
            if (feiPangGap < 0) {
                fatReduce.setText(setTitleTextSize(getString(R.string.fat_reduce)));
            } else {
                fatReduce.setText(setTitleTextSize(getString(R.string.fat_gain)));
            }
            String feiFangStr = units_fat[0] + " " + units_fat[1];
            fatReduce.setVisibility(View.VISIBLE);
            fatReduceValue.setVisibility(View.VISIBLE);
            fatReduceValue.setText(setTextSize(feiFangStr));

            // Both branches set the same interval at size 38.
            setDateInterval(dates, 38);
        } else {
            setDateInterval(dates, 38);
        }

    }

    /**
     * Makes the text before the first space number dp and bold, and the text from that space on 18
     * dp; dates must contain a space, which initData's string always does.
     */
    private void setDateInterval(String dates, int number) {
        Spannable spDate = new SpannableString(dates);
        spDate.setSpan(new AbsoluteSizeSpan(number, true), 0, dates.indexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spDate.setSpan(new AbsoluteSizeSpan(18, true), dates.indexOf(" "), dates.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spDate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, dates.indexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dateInterval.setText(spDate);
    }

    /**
     * Splits at the last space: the number part is 38 dp and bold, the part after the space is 18
     * dp, and the space itself gets no span; for example, "1.5 ab" gives ranges 0 to 3 and 4 to 6.
     */
    private Spannable setTextSize(String feiPangStr) {
        Spannable spanFeiPang = new SpannableString(feiPangStr);
        spanFeiPang.setSpan(new AbsoluteSizeSpan(38, true), 0, feiPangStr.lastIndexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanFeiPang.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, feiPangStr.lastIndexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanFeiPang.setSpan(new AbsoluteSizeSpan(18, true), feiPangStr.lastIndexOf(" ") + 1, feiPangStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanFeiPang;
    }

    /**
     * The whole label at 18 dp, the same size as the unit text in the value rows.
     */
    private Spannable setTitleTextSize(String str) {
        Spannable spWeight = new SpannableString(str);
        spWeight.setSpan(new AbsoluteSizeSpan(18, true), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spWeight;
    }

    /**
     * Counts whole days between beginTime and endTime and rounds any part day up; a gap of
     * 90,000,000 ms is 1 day with a remainder, so 2; if parsing fails the result stays 0.
     */
    private long caleDayNum() {
        long day = 0;
        try {
            Date date1 = sdf.parse(beginTime);
            Date date2 = sdf.parse(endTime);
            // One day is 86,400,000 ms, which fits in int arithmetic.
            day = (date2.getTime() - date1.getTime()) / (24 * 60 * 60 * 1000);
            if ((date2.getTime() - date1.getTime()) % (24 * 60 * 60 * 1000) != 0) {
                day = day + 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Shows a progress dialog, then finds a range with records and loads it on a new thread; the
     * handler or onDestroyView dismisses the dialog.
     */
    private void queryData() {
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
        new Thread() {
            @Override
            public void run() {
                // The result is used as a count, where zero means no records between the two
                // dates.
                int hasDate = usersSQLiteDAO.queryHasDate(tableName, beginTime, endTime);
                if (hasDate == 0) {
                    // No records lie in the photos' range, so the search restarts from calendar's
                    // current time, trying the month before it first.
                    endTime = sdf.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, -1);
                    beginTime = sdf.format(calendar.getTime());
                    hasDate = usersSQLiteDAO.queryHasDate(tableName, beginTime, endTime);
                    // Stops when no record lies before endTime at all.
                    while (hasDate == 0 && usersSQLiteDAO.queryHasDate(tableName, "", endTime) > 0) {
                        calendar.add(Calendar.MONTH, -1);
                        beginTime = sdf.format(calendar.getTime());
                        hasDate = usersSQLiteDAO.queryHasDate(tableName, beginTime, endTime);
                    }
                }
                // Written by the worker and read by the handler after the UPDATE message.
                userInfoList = usersSQLiteDAO.queryDateIntervalUserInfos(tableName, beginTime, endTime);
                // Sent whatever the list holds, so the handler still closes the dialog.
                handler.sendEmptyMessage(UPDATE);
            }
        }.start();
    }

    /**
     * The generated binding routes all three views here through debounced listeners.
     */
    @OnClick({R.id.ll_actionbar_back, R.id.create_pic, R.id.exchange_img})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_actionbar_back:
                getActivity().onBackPressed();
                break;
            case R.id.create_pic:
                queryData();
                break;
            case R.id.exchange_img:
                // Toggles which image goes on the before side; img1 and img2 themselves do not
                // change.
                if (isExchange) {
                    Glide.with(getContext()).load(img1).into(beforeImg);
                    Glide.with(getContext()).load(img2).into(afterImg);
                    isExchange = false;
                } else {
                    Glide.with(getContext()).load(img2).into(beforeImg);
                    Glide.with(getContext()).load(img1).into(afterImg);
                    isExchange = true;
                }
                break;
        }
    }

    @Override
    protected void beforeShare() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending UPDATE so the handler does not run initData against view fields that
        // unbind has cleared, and closes the dialog of a query still running.
        handler.removeMessages(UPDATE);
        if (progressDialog != null) progressDialog.dismiss();
    }
}
