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
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

/**
 * The type Set height dialog.
 */
public class SetHeightDialog extends BaseSetInfoDialog {
    private static final int MIN_VALUE = 1;
    private static final int MAX_VALUE = 8;
    /**
     * The cm wheel spans 50–250, and its index is height minus 50.
     */
    private static final int MIN_VALUE_CM = 50;
    private static final int MAX_VALUE_CM = 250;
    private static final int DEFAULT_VALUE = 170;
    private int heightUnit;
    private int height;
    private OnHeightChangedListener listener;
    private Context mContext;
    /**
     * The Wv height.
     */
    private WheelView wvHeight, wvFeet, wvInch;

    @Override protected View inflateContent(Context context, ViewGroup parent) {
        // Unit 1 shows separate feet and inch wheels; unit 0 shows a single cm wheel.
        if (heightUnit == 1) {
            return LayoutInflater.from(context).inflate(R.layout.dialog_set_height_inch, parent, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.dialog_set_target, parent, false);
        }
    }

    @Override protected void onCancel() {
        dismiss();
    }

    @Override protected void onQuery() {
        dismiss();
        // Only the wheels of the inflated layout are assigned, so only one callback fires.
        if (wvHeight != null) {
            listener.onHeightChanged(wvHeight.getCurrentItem() + MIN_VALUE_CM);
        }
        if (wvFeet != null && wvInch != null) {
            // The feet wheel starts at 1, so the index is shifted back; the inch index equals
            // inches 0–11.
            listener.onHeightInchChanged(wvFeet.getCurrentItem() + 1, wvInch.getCurrentItem());
        }
    }

    /**
     * Instantiates a new Set height dialog.
     *
     * @param context    the context
     * @param height     the height
     * @param listener   the listener
     * @param heightUnit the height unit
     */
    public SetHeightDialog(Context context, int height, OnHeightChangedListener listener, int heightUnit) {
        super(context);
        mContext = context;
        this.heightUnit = heightUnit;
        this.height = height;
        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    private void setData() {
        int h = MIN_VALUE_CM, f = MIN_VALUE, i = MIN_VALUE;
        if (heightUnit == 0) {
            // An out-of-range height falls back to 170 cm, index 120.
            h = (height >= MIN_VALUE_CM && height <= MAX_VALUE_CM) ? (height - MIN_VALUE_CM) : DEFAULT_VALUE - MIN_VALUE_CM;
        } else {
            // The stored height is checked against the cm bounds even in feet/inch mode, then
            // converted.
            if (height >= MIN_VALUE_CM && height <= MAX_VALUE_CM) {
                f = UtilsSundry.getFeet(height) - MIN_VALUE;
                i = UtilsSundry.getInch(height);
            } else {
                f = UtilsSundry.getFeet(DEFAULT_VALUE) - MIN_VALUE;
                i = UtilsSundry.getInch(DEFAULT_VALUE);
            }
        }
        if (heightUnit == 1) {
            ((TextView) findViewById(R.id.tv_dialog_set_height_feet)).setText(getContext().getString(R.string.height_unit_feet));
            ((TextView) findViewById(R.id.tv_dialog_set_height_inch)).setText(getContext().getString(R.string.height_unit_inch));
            wvFeet = (WheelView) findViewById(R.id.wv_feet);
            final WheelTextAdapter stAdapter = new WheelTextAdapter(mContext, f, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, MAX_VALUE);
            wvFeet.setViewAdapter(stAdapter);
            wvFeet.setVisibleItems(5);
            wvFeet.setCurrentItem(f);
            wvFeet.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) stAdapter.getItemText(wheel.getCurrentItem());
                    stAdapter.setTextSize(currentText);
                }
            });
            wvFeet.addScrollingListener(new OnWheelScrollListener() {

                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) stAdapter.getItemText(wheel.getCurrentItem());
                    stAdapter.setTextSize(currentText);
                }
            });

            wvInch = (WheelView) findViewById(R.id.wv_inch);
            final WheelTextAdapter lbAdapter = new WheelTextAdapter(mContext, i, R.color.theme_color, R.color.theme_color_30, 0, 11);
            wvInch.setViewAdapter(lbAdapter);
            wvInch.setVisibleItems(5);
            wvInch.setCurrentItem(i);
            wvInch.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) lbAdapter.getItemText(wheel.getCurrentItem());
                    lbAdapter.setTextSize(currentText);
                }
            });
            wvInch.addScrollingListener(new OnWheelScrollListener() {

                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) lbAdapter.getItemText(wheel.getCurrentItem());
                    lbAdapter.setTextSize(currentText);
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_target_unit)).setText(R.string.height_hint_danwei);
            wvHeight = (WheelView) findViewById(R.id.wv_change_target);
            final WheelTextAdapter adapter = new WheelTextAdapter(mContext, h, R.color.theme_color, R.color.theme_color_30,
                    MIN_VALUE_CM, MAX_VALUE_CM);
            wvHeight.setViewAdapter(adapter);
            wvHeight.setVisibleItems(5);
            wvHeight.setCurrentItem(h);
            // Scrolling past 250 wraps around to 50.
            wvHeight.setCyclic(true);
            wvHeight.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                    adapter.setTextSize(currentText);
                }
            });
            wvHeight.addScrollingListener(new OnWheelScrollListener() {

                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                    adapter.setTextSize(currentText);
                }
            });
        }
    }

    /**
     * The interface On height changed listener.
     */
    public interface OnHeightChangedListener {
        /**
         * On height changed.
         *
         * @param leftHeight the leftHeight
         */
        void onHeightChanged(int leftHeight);

        /**
         * On height changed.
         *
         * @param leftHeight  the leftHeight
         * @param rightheight the rightheight
         */
        void onHeightInchChanged(int leftHeight, int rightheight);
    }
}
