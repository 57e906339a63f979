/*
 * Asks for a height, either on one centimetre wheel or on feet and inch wheels depending on
 * heightUnit, and hands the chosen value to a listener. The constructor only stores the unit and
 * the incoming height, which is in centimetres in both modes. inflateContent picks the layout from
 * the unit, and setData, called from onCreate, turns the height into starting indices, builds the
 * adapters and attaches listeners. onQuery reads the wheels' current items directly and calls the
 * listener method that matches the wheels that were created.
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
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

/**
 * The type Set height dialog.
 */
public class SetHeightDialog extends BaseSetInfoDialog {
    /**
     * Feet run from 1 to 8 and centimetres from 50 to 250. Wheel indices start at 0, so each value
     * is its index plus the minimum.
     */
    private static final int MIN_VALUE = 1;
    private static final int MAX_VALUE = 8;
    private static final int MIN_VALUE_CM = 50;
    private static final int MAX_VALUE_CM = 250;
    /**
     * Fallback centimetre height used when the given height is outside 50 to 250.
     */
    private static final int DEFAULT_VALUE = 170;
    /**
     * 1 selects feet and inches; 0 gives the centimetre wheel its computed starting index.
     * inflateContent reads this field, so it must already be set when inflateContent runs.
     */
    private int heightUnit;
    private int height;
    private OnHeightChangedListener listener;
    private Context mContext;
    /**
     * The Wv height.
     */
    private WheelView wvHeight, wvFeet, wvInch;

    @Override protected View inflateContent(Context context, ViewGroup parent) {
        // Unit 1 uses the feet-and-inch layout, and any other value uses the single-wheel layout.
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
        if (wvHeight != null) {
            // Index 120 on the centimetre wheel reports 170. The feet wheel reports its index plus
            // one, and the inch wheel reports its index, from 0 to 11.
            listener.onHeightChanged(wvHeight.getCurrentItem() + MIN_VALUE_CM);
        }
        if (wvFeet != null && wvInch != null) {
            listener.onHeightInchChanged(wvFeet.getCurrentItem() + MIN_VALUE, wvInch.getCurrentItem());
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
        int cmIndex = MIN_VALUE_CM, feetIndex = MIN_VALUE, inchIndex = MIN_VALUE;
        if (heightUnit == 0) {
            // Example: a height of 180 gives index 130, while 30 is out of range and gives 170
            // minus 50, which is 120.
            cmIndex = (height >= MIN_VALUE_CM && height <= MAX_VALUE_CM) ? (height - MIN_VALUE_CM) : DEFAULT_VALUE - MIN_VALUE_CM;
        } else {
            // The stored height is in centimetres even here and is converted by UtilsSundry.
            // Subtracting 1 turns the feet count into a wheel index.
            if (height >= MIN_VALUE_CM && height <= MAX_VALUE_CM) {
                feetIndex = UtilsSundry.getFeet(height) - MIN_VALUE;
                inchIndex = UtilsSundry.getInch(height);
            } else {
                feetIndex = UtilsSundry.getFeet(DEFAULT_VALUE) - MIN_VALUE;
                inchIndex = UtilsSundry.getInch(DEFAULT_VALUE);
            }
        }
        if (heightUnit == 1) {
            ((TextView) findViewById(R.id.tv_dialog_set_height_feet)).setText(getContext().getString(R.string.height_unit_feet));
            ((TextView) findViewById(R.id.tv_dialog_set_height_inch)).setText(getContext().getString(R.string.height_unit_inch));
            wvFeet = findViewById(R.id.wv_feet);
            // The adapter gets the starting index and the range 1 to 8, and the wheel is then set
            // to the same index.
            final WheelTextAdapter feetAdapter = new WheelTextAdapter(mContext, feetIndex, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, MAX_VALUE);
            wvFeet.setViewAdapter(feetAdapter);
            wvFeet.setVisibleItems(5);
            wvFeet.setCurrentItem(feetIndex);
            // These listeners only restyle the centred text through setTextSize. Nothing is
            // stored, since onQuery reads the wheels directly.
            wvFeet.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) feetAdapter.getItemText(wheel.getCurrentItem());
                    feetAdapter.setTextSize(currentText);
                }
            });
            wvFeet.addScrollingListener(new OnWheelScrollListener() {

                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) feetAdapter.getItemText(wheel.getCurrentItem());
                    feetAdapter.setTextSize(currentText);
                }
            });

            wvInch = findViewById(R.id.wv_inch);
            // Inches run from 0 to 11, so the index equals the inch count.
            final WheelTextAdapter inchAdapter = new WheelTextAdapter(mContext, inchIndex, R.color.theme_color, R.color.theme_color_30, 0, 11);
            wvInch.setViewAdapter(inchAdapter);
            wvInch.setVisibleItems(5);
            wvInch.setCurrentItem(inchIndex);
            wvInch.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) inchAdapter.getItemText(wheel.getCurrentItem());
                    inchAdapter.setTextSize(currentText);
                }
            });
            wvInch.addScrollingListener(new OnWheelScrollListener() {

                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) inchAdapter.getItemText(wheel.getCurrentItem());
                    inchAdapter.setTextSize(currentText);
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_target_unit)).setText(R.string.height_hint_danwei);
            wvHeight = findViewById(R.id.wv_change_target);
            final WheelTextAdapter adapter = new WheelTextAdapter(mContext, cmIndex, R.color.theme_color, R.color.theme_color_30,
                    MIN_VALUE_CM, MAX_VALUE_CM);
            wvHeight.setViewAdapter(adapter);
            wvHeight.setVisibleItems(5);
            wvHeight.setCurrentItem(cmIndex);
            // Only the centimetre wheel is made cyclic; the feet and inch wheels are not.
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
         * @param height the height
         */
        void onHeightChanged(int height);

        /**
         * On height changed.
         *
         * @param feet the feet
         * @param inch the inch
         */
        void onHeightInchChanged(int feet, int inch);
    }
}
