/*
 * Lets the user pick a weight target on scroll wheels and report it to a listener when OK is
 * pressed. The unit code picks the layout: with unit 2 there are two wheels (st and lb), and
 * otherwise there is one wheel whose range depends on the unit. The layout is chosen in
 * inflateContent and the wheels are wired in setData from onCreate, and both use the same unit
 * test. onQuery then reads whichever wheels setData created and fires the matching callback.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.WheelTextAdapter;
import com.raltazo.iweight.ui.dialog.base.BaseSetInfoDialog;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

/**
 * 修改Target提醒
 */
public class SetTargetDialog extends BaseSetInfoDialog{

    /**
     * Called when OK is pressed. onTargetChanged receives the single wheel's current item index
     * together with the dialog's unit, and onTargetStChanged receives the two wheel indexes of the
     * st/lb layout.
     */
    public interface OnTargetChangedListener{
        /**
         * 目标改变
         * @param target 目标
         * @param unit 单位
         */
        void onTargetChanged(int target, byte unit);

        /**
         * st/lb目标改变
         * @param st st
         * @param lb lb
         */
        void onTargetStChanged(int st, int lb);
    }

    private OnTargetChangedListener listener;

    /**
     * target is used by the single-wheel layout and targetSt/targetLb by the two-wheel layout;
     * each constructor fills only its own set, leaving the others at 0.
     */
    private int target, targetSt, targetLb;

    /**
     * Assigned only in setData, and only for the chosen layout, so the other wheels stay null;
     * onQuery relies on those null checks to decide which callback fires.
     */
    private WheelView wvChangeTarget, wvSt, wvLb;

    /**
     * The unit code picks both the layout and the wheel range; 2 selects the st/lb layout.
     */
    private byte unit;

    private Context mContext;

    /**
     * Meant for the single-wheel layout; if unit is 2, the st and lb wheels start at item 0
     * because targetSt and targetLb are never set here.
     */
    public SetTargetDialog(Context context, int target, OnTargetChangedListener listener, byte unit) {
        super(context);
        this.mContext = context;
        this.unit = unit;
        this.target = target;
        this.listener = listener;
    }

    /**
     * Meant for the st/lb layout; if unit is not 2, the single wheel is shown and starts at item 0
     * because target stays unset.
     */
    public SetTargetDialog(Context context, int st, int lb, OnTargetChangedListener listener, byte unit) {
        super(context);
        this.mContext = context;
        this.unit = unit;
        this.targetSt = st;
        this.targetLb = lb;
        this.listener = listener;
    }

    /**
     * Must use the same unit test as setData, because setData looks up view ids that exist in only
     * one of the two layouts.
     */
    @Override
    protected View inflateContent(Context context, ViewGroup parent) {
        // 单位为st时使用st/lb双滚轮布局
        if (unit == 2){
            return LayoutInflater.from(context).inflate(R.layout.dialog_set_target_st, parent, false);
        }else {
            return LayoutInflater.from(context).inflate(R.layout.dialog_set_target, parent, false);
        }

    }
    /**
     * cancel函数
     */
    @Override
    protected void onCancel() {
        dismiss();
    }
    /**
     * OK按钮功能函数
     */
    @Override
    protected void onQuery() {
        // Dismisses before notifying, then fires the callback for the wheels setData created; the
        // values are the wheels' current item indexes, not the adapter text.
        dismiss();

        if (wvChangeTarget != null){
            listener.onTargetChanged(wvChangeTarget.getCurrentItem(), unit);
        }
        if (wvSt != null && wvLb != null){
            listener.onTargetStChanged(wvSt.getCurrentItem(), wvLb.getCurrentItem());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setData runs after super.onCreate because it finds the wheels by id, so the content view
        // must already be in place.
        setData();
    }

    /**
     * 设置子类所需要的一些界面显示信息
     */
    private void setData() {
        // Copies the field into a local of the same name; the listeners below use only the
        // adapters, not this value.
        int target = this.target;
        int minTarget = 0;

        // 按单位确定滚轮最大值
        int maxTarget;
        // Upper end of the wheel range by unit: 3 gives 0..360, 1 gives 0..397, 2 gives 0..28 for
        // the st wheel only, and any other code gives 0..180.
        if (unit == 3)
            maxTarget = 360;
        else if (unit == 1)
            maxTarget = 397;
        else if (unit == 2)
            maxTarget = 28;
        else
            maxTarget = 180;

        // Builds two wheels, st from 0..28 and lb from 0..13; for example, targetSt 10 and
        // targetLb 5 start them on items 10 and 5.
        if (unit == 2){

            ((TextView) findViewById(R.id.tv_dialog_set_target_st)).setText(getContext().getString(R.string.st));
            ((TextView) findViewById(R.id.tv_dialog_set_target_lb)).setText(getContext().getString(R.string.lb));

            wvSt = findViewById(R.id.wv_st);
            // targetSt goes both to the adapter here and to setCurrentItem below, so the adapter
            // and the wheel start from the same value.
            final WheelTextAdapter stAdapter = new WheelTextAdapter(mContext,
                    targetSt, R.color.theme_color,
                    R.color.theme_color_30, minTarget, maxTarget);

            wvSt.setViewAdapter(stAdapter);
            wvSt.setVisibleItems(5);

            wvSt.setCurrentItem(targetSt);
            // On each item change, the text of the current item is passed to the adapter's
            // setTextSize.
            wvSt.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int currentItem = wheel.getCurrentItem();
                    String currentText = (String) stAdapter.getItemText(currentItem);
                    stAdapter.setTextSize(currentText);
                }
            });
            // Applies the same setTextSize update again when scrolling stops, using the item the
            // wheel settled on.
            wvSt.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int currentItem = wheel.getCurrentItem();
                    String currentText = (String) stAdapter.getItemText(currentItem);
                    stAdapter.setTextSize(currentText);
                }
            });

            // The lb range is fixed at 0..13 whatever maxTarget is, and this wheel is not made
            // cyclic.
            wvLb = findViewById(R.id.wv_lb);
            final WheelTextAdapter lbAdapter = new WheelTextAdapter(mContext,
                    targetLb, R.color.theme_color,
                    R.color.theme_color_30, minTarget, 13);
            wvLb.setViewAdapter(lbAdapter);
            wvLb.setVisibleItems(5);
            wvLb.setCurrentItem(targetLb);
            wvLb.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int currentItem = wheel.getCurrentItem();
                    String currentText = (String) lbAdapter.getItemText(currentItem);
                    lbAdapter.setTextSize(currentText);
                }
            });
            wvLb.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int currentItem = wheel.getCurrentItem();
                    String currentText = (String) lbAdapter.getItemText(currentItem);
                    lbAdapter.setTextSize(currentText);
                }
            });

        }else {

            ((TextView) findViewById(R.id.tv_target_unit)).setText(DataUtils.getWeiUnitStr(getContext(), unit));
            // Single-wheel branch; the unit label text comes from DataUtils for the given unit
            // code.
            wvChangeTarget = findViewById(R.id.wv_change_target);
            final WheelTextAdapter adapter = new WheelTextAdapter(mContext,
                    target, R.color.theme_color,
                    R.color.theme_color_30, minTarget, maxTarget);

            wvChangeTarget.setViewAdapter(adapter);
            wvChangeTarget.setVisibleItems(5);

            wvChangeTarget.setCurrentItem(target);
            // Only this wheel is set cyclic; the st and lb wheels keep the wheel's default.
            wvChangeTarget.setCyclic(true);
            wvChangeTarget.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int currentItem = wheel.getCurrentItem();
                    String currentText = (String) adapter.getItemText(currentItem);
                    adapter.setTextSize(currentText);
                }
            });
            wvChangeTarget.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int currentItem = wheel.getCurrentItem();
                    String currentText = (String) adapter.getItemText(currentItem);
                    adapter.setTextSize(currentText);
                }
            });
        }
    }
}
