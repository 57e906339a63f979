/*
 * Turns scale events into a two-step baby weighing. Weight, fat and algorithm callbacks all lead
 * into finish, which lets only the first result of each weighing through and fills in a missing
 * BMI. onWeightFinished then either keeps that result as the adult's tare or subtracts the tare
 * from it. A result that matches the current user is saved and passed to impl; otherwise it goes
 * to the chooser popup. isFinished and adultData carry the state between callbacks, and
 * onHiddenChanged resets adultData when the page is shown again.
 */
package com.raltazo.iweight.fragment;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.ParseData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.HistoryCurveData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.fragment.base.BaseHomeFragment;
import com.raltazo.iweight.utils.DataUtils;

import java.util.List;

/**
 * 宝宝模式的首页: 抱婴称重. 广播秤的稳定重量, 或连接的秤送来的结果, 即为一次称重:
 * 先是大人单独称, 再是大人抱着宝宝称, 两者之差为宝宝的体重. 下方列出最近的体重记录
 */
public class HomeBabyFragment extends BaseHomeFragment {

    protected TextView tvWeight;
    protected TextView tvUnit;
    protected TextView tvTime;
    protected LinearLayout llItems;
    protected TextView tvTips;

    private boolean isFinished; // 这次称重已完成, 秤清零后重新开始
    private FatData adultData; // 第一步大人单独的体重, 只作皮重, 不保存

    public static HomeBabyFragment newInstance(String title) {
        return (HomeBabyFragment) newInstance(new HomeBabyFragment(), title);
    }

    @Override
    protected View inflateTitleContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_simple_header, container, false);
    }

    @Override
    protected View inflateContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_simple_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found before showStep, which writes to tvTips, and before showData.
        tvWeight = view.findViewById(R.id.tv_simple_weight);
        tvUnit = view.findViewById(R.id.tv_simple_unit);
        tvTime = view.findViewById(R.id.tv_simple_time);
        llItems = view.findViewById(R.id.ll_simple_items);
        tvTips = view.findViewById(R.id.tv_simple_tips);
        showStep();
        setTitleRight(R.mipmap.record_setting_bt);
        if (currentUser != null) {
            showData(currentUser.getFatData());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSubTitle(weightState, getTitle(deviceData));
    }

    @Override
    public void onGetWeightData(WeiData wei) {
        // Returns before super when the views are not built yet or no user is chosen, so the base
        // class does not see these readings either.
        if (wei == null || tvWeight == null || currentUser == null) return;
        super.onGetWeightData(wei);
        // Every reading, live or final, updates the large weight text.
        showWeight(wei.getWeight(), wei.getDecInfo());
        if (wei.getCmdType() == 1) {
            // 实时重量: 新的一次称重, 下一个结果再保存
            isFinished = false;
            // A live reading of 0 sets the subtitle to STATE_START_WEIGHT with no text.
            if (wei.getWeight() == 0f) {
                setSubTitle(STATE_START_WEIGHT, "");
            }
        } else if ((wei.getCmdType() == 2 && deviceData != null && DataUtils.isBroadScale(deviceData.getDeviceType()))
                || wei.getCmdType() == 3) {
            // 广播秤的稳定重量即为结果; 连接的秤随后送来测量结果(onGetFatData)
            finish(DataUtils.weiData2FatData(currentUser, wei));
        }
    }

    @Override
    public void onGetFatData(boolean isHistory, FatData fat) {
        super.onGetFatData(isHistory, fat);
        // History records and null results only reach super; only a live result can complete the
        // weighing.
        if (!isHistory && fat != null && currentUser != null) {
            // 记录用手机的日期和时间
            fat.setDate(ParseData.getDate());
            fat.setTime(ParseData.getTime());
            finish(fat);
        }
    }

    @Override
    public void onGetAlgorithmInfo(AlgorithmInfo info) {
        super.onGetAlgorithmInfo(info);
        // Algorithm results go through the same finish guard as the other two sources.
        if (info != null && currentUser != null) {
            finish(DataUtils.algorithmInfo2FatData(currentUser, info));
        }
    }

    @Override
    public void onStateChanged(String address, int state, boolean isTimeOut) {
        if (!isAdded()) return;
        super.onStateChanged(address, state, isTimeOut);
        // State 1000 clears isFinished so the next result counts; state 1004 asks impl to sync
        // history. Other states only reach super.
        if (state == 1000) {
            isFinished = false;
        } else if (state == 1004 && impl != null) {
            impl.syncHistory();
        }
    }

    private void finish(FatData fat) {
        // The guard keeps one weighing from counting twice when both a stable weight and later fat
        // data arrive; it reopens only on a live reading or state 1000.
        if (isFinished || fat == null) return;
        isFinished = true;
        setSubTitle(STATE_WEIGHT_FINISH, "");
        // A result without BMI gets one from its kg weight and the current user's height and age.
        if (fat.getBmi() <= 0) {
            fat.setBmi(DataUtils.getBmi(DataUtils.getKgWeight(fat), currentUser.getHeight(), currentUser.getAge()));
        }
        onWeightFinished(fat);
    }

    /**
     * 第一次称重只记下大人的体重; 第二次减去它即为宝宝的体重, 当前用户是宝宝时存给他并同步,
     * 否则问是哪个宝宝的
     */
    protected void onWeightFinished(FatData fat) {
        if (adultData == null) {
            // First result of a pair: kept as tare only, nothing is saved or sent.
            adultData = fat;
            showStep();
            return;
        }
        FatData baby = new FatData();
        // Example: 60.0 alone and 68.5 holding the baby give 8.5. Both raw weights are subtracted
        // as they are, so both must come in the same unit and decimals; the DecInfo is taken from
        // the second one.
        baby.setWeight(fat.getWeight() - adultData.getWeight());
        baby.setDecInfo(fat.getDecInfo());
        baby.setDate(fat.getDate());
        baby.setTime(fat.getTime());
        baby.setBmi(DataUtils.getBmi(DataUtils.getKgWeight(baby), currentUser.getHeight(), currentUser.getAge()));
        // Cleared before the match check, so the next weighing starts again at the adult-alone
        // step, even when the popup path is taken.
        adultData = null;
        showStep();
        showWeight(baby.getWeight(), baby.getDecInfo());
        // isUserMatch is called with true as its third argument; when it fails, the baby result
        // goes to the popup and nothing is saved here.
        if (!DataUtils.isUserMatch(currentUser, baby, true)) {
            showQueryDataPop(baby);
            return;
        }
        // The result becomes the user's latest measurement first, so saveData gets it through
        // currentUser.
        currentUser.setFatData(baby);
        usersSQLiteDAO.saveData(currentUser);
        if (impl != null) {
            // impl receives the name, the weight in kg and the fat rate.
            impl.onSaveData(currentUser.getName(), DataUtils.getKgWeight(baby), baby.getBfr());
        }
        showData(baby);
    }

    /**
     * 弹窗选的宝宝已存好这次的体重; 抱着他的大人仍是当前用户
     */
    @Override
    public void onSaveData(UserInfo baby) {
        if (impl != null) {
            // Expects the chosen baby to carry a FatData; only the report to impl happens here.
            impl.onSaveData(baby.getName(), DataUtils.getKgWeight(baby.getFatData()), baby.getFatData().getBfr());
        }
    }

    /**
     * 下一步: 大人单独称, 或抱着宝宝称
     */
    private void showStep() {
        // Reads adultData, so it has to run after adultData changes for the prompt to match the
        // next step.
        tvTips.setText(adultData == null ? R.string.baby_step_alone : R.string.baby_step_hold);
    }

    private void showWeight(float weight, DecInfo decInfo) {
        byte unit = (byte) currentUser.getWeiUnit();
        String weightStr = AicareBleConfig.getWeight(weight, unit, decInfo);
        String unitStr = DataUtils.getWeiUnitStr(getContext(), unit);
        // title also keeps the formatted weight with its unit.
        title = weightStr + unitStr;
        tvWeight.setText(weightStr);
        tvUnit.setText(unitStr);
    }

    /**
     * 显示一次测量, 及下方的列表
     */
    protected void showData(FatData fat) {
        if (tvWeight == null || currentUser == null) return;
        // A null measurement is replaced by an empty FatData, so the views are still filled rather
        // than left with old values.
        if (fat == null) fat = new FatData();
        showWeight(fat.getWeight(), fat.getDecInfo());
        DataUtils.setTvWeightTime(getContext(), fat.getDate(), fat.getTime(), tvTime);
        showItems(fat);
    }

    /**
     * 最近的体重记录, 新的在上
     */
    protected void showItems(FatData fat) {
        // Rows are rebuilt from the table on every call rather than appended.
        llItems.removeAllViews();
        List<HistoryCurveData> list = usersSQLiteDAO.getCurveDataList(currentUser.getDataTableName(), 21);
        byte unit = (byte) currentUser.getWeiUnit();
        for (HistoryCurveData data : list) {
            // Each stored weight is multiplied by 10 before it is formatted in the user's unit,
            // with no DecInfo.
            addRow(data.getDate() + " " + data.getTime(), DataUtils.getWeightStr(data.getWeight() * 10, unit, null, getContext()));
        }
    }

    protected void addRow(String title, String value) {
        // Inflated against llItems without attaching, so it gets the container's layout params
        // before addView.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_home_child, llItems, false);
        ((TextView) row.findViewById(R.id.tv_home_child_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_home_child_value)).setText(value);
        llItems.addView(row);
    }

    @Override
    public void onMenuClick(int menuType) {
        // 成人模式: 标记后交给 super, 它把标记交给 impl.changeBabyMode
        if (menuType == 4) {
            // Only menu type 4 changes the flag; every type then goes on to super.
            isBabyMode = false;
        }
        super.onMenuClick(menuType);
    }

    @Override
    protected void currentUserChanged() {
        super.currentUserChanged();
        if (currentUser != null) {
            showData(currentUser.getFatData());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the page again restores baby mode, drops any adult weight still waiting, and
            // redraws the step, title, subtitle and data.
            isBabyMode = true;
            adultData = null;
            showStep();
            setTitleLeft(currentUser);
            setSubTitle(weightState, getTitle(deviceData));
            if (currentUser != null) {
                showData(currentUser.getFatData());
            }
        }
    }
}
