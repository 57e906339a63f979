/*
 * Plots one chosen measurement of each record as bars or as dots joined by a line, with every
 * point's date underneath and the selected point's value above it. The caller sets the kind, unit
 * and scale first and then the data with setValueList; every setter redraws. Points sit one 64dp
 * step apart after an 8dp margin and are shifted left by a scroll offset. Dragging in onTouchEvent
 * changes that offset, scrollToPoint centres it on the selection, and a tap that is not a drag
 * goes to onTap, which either moves the selection or reports a click on the point already
 * selected.
 */
package com.raltazo.iweight.ui.customview;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * History chart of one value kind over day, week, month or year averages, as a line (chart type
 * 1) or as bars (0). One point is selected; tapping another point selects it (onValueChange),
 * tapping the selected point opens it (onValueClick). Wider than the view, it scrolls sideways.
 */
public class LineChartView extends View {

    public interface OnValueChangeListener {
        void onValueChange(int index);

        void onValueClick(int index);
    }

    private static final int COLOR_LINE = 0xff1e88e5;
    private static final int COLOR_SELECTED = 0xfff5a623;
    private static final int COLOR_TEXT = 0xff666666;

    private OnValueChangeListener onValueChangeListener;
    private List<UserCodes> valueList = new ArrayList<>();
    private FatData maxFatData;
    private int chartType = 1;
    private int dateType;
    private int valueType;
    /**
     * 0 kg, 1 lb, 2 st, 3 jin; only weight follows it.
     */
    private int unitType;
    /**
     * -1, or any negative value, means nothing is selected, and onDraw then prints no value text.
     */
    private int selectedIndex = -1;

    /**
     * Sideways scroll in pixels, always kept within 0..maxOffset by every writer.
     */
    private float offset;
    private float downX;
    private float lastX;
    private boolean dragging;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Movement beyond this distance from the down point turns a touch into a drag, so a small
     * wobble still counts as a tap.
     */
    private final int touchSlop;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
        invalidate();
    }

    /**
     * The highest values of the user's records, which set the top of the scale.
     */
    public void setFatData(FatData fatData) {
        this.maxFatData = fatData;
        invalidate();
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
        invalidate();
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
        invalidate();
    }

    /**
     * The range shown before the last drill-down from a point; the drawing does not use it.
     */
    public void setPreDateType(int preDateType) {
    }

    /**
     * Shows the list and selects selectedIndex (-1 selects nothing), scrolled into view; a
     * selected point is reported through onValueChange.
     */
    public void setValueList(List<UserCodes> list, int dateType, int valueType, int selectedIndex) {
        // The list is copied, so later changes to the caller's list do not alter what is drawn.
        this.valueList = new ArrayList<>(list);
        this.dateType = dateType;
        this.valueType = valueType;
        // An index past the end falls back to -1, and a negative index is kept but treated as no
        // selection below.
        this.selectedIndex = selectedIndex < valueList.size() ? selectedIndex : -1;
        if (this.selectedIndex >= 0) {
            scrollToPoint(this.selectedIndex);
            if (onValueChangeListener != null) onValueChangeListener.onValueChange(this.selectedIndex);
        } else {
            offset = 0;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 220dp unless the parent's spec fixes or caps it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (220 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offset depends on the width, which is 0 before layout, so the selection is centred
        // again once the real size is known.
        if (selectedIndex >= 0) scrollToPoint(selectedIndex);
    }

    private float step() {
        return 64 * density;
    }

    private float maxOffset() {
        // Content width is count × step, and the visible width leaves out the two 8dp margins. At
        // density 2 with 10 points in a 400px view, this gives 10×128 − (400 − 32) = 912px of
        // scroll.
        return Math.max(0, valueList.size() * step() - (getWidth() - 2 * 8 * density));
    }

    private void scrollToPoint(int index) {
        float visible = getWidth() - 2 * 8 * density;
        float x = index * step() + step() / 2;
        // Centres the point in the visible area, clamped so that points near the start give 0 and
        // points near the end give maxOffset.
        offset = Math.max(0, Math.min(maxOffset(), x - visible / 2));
    }

    /**
     * x of point index on the view.
     */
    private float pointX(int index) {
        return 8 * density + index * step() + step() / 2 - offset;
    }

    private float valueOf(FatData f) {
        if (f == null) return 0;
        switch (valueType) {
            case 0:
                float kg = DataUtils.getKgWeight(f);
                // unitType 1 and 2 both plot pounds, so stones are charted on the pound scale; the
                // label text comes separately from unitConversion_cwArr in valueText.
                return unitType == 1 || unitType == 2 ? UtilsSundry.kg2lb(kg) : unitType == 3 ? UtilsSundry.kg2jin(kg) : kg;
            case 1:
                return f.getBmi();
            case 2:
                return f.getBfr();
            case 3:
                return f.getRom();
            case 4:
                return f.getVwc();
            case 5:
                return f.getBm();
            case 6:
                return f.getBmr();
            case 7:
                return f.getUvi();
            case 8:
                return f.getSfr();
            case 9:
                return f.getPp();
            case 10:
                return f.getBodyAge();
            // An unknown kind plots 0, and when every value is 0 onDraw stops after the baseline.
            default:
                return 0;
        }
    }

    private String valueText(FatData f) {
        if (valueType == 0) {
            String[] w = UtilsSundry.unitConversion_cwArr(getContext(), unitType, DataUtils.getKgWeight(f));
            return w[0] + w[1];
        }
        float v = valueOf(f);
        // Kinds 6, 7 and 10 print whole numbers. Kinds 2, 3, 4, 8 and 9 get a percent sign, while
        // 1 and 5 print a bare number; for example, kind 2 with 23.46 prints "23.5%".
        boolean whole = valueType == 6 || valueType == 7 || valueType == 10;
        return String.format(Locale.US, whole ? "%.0f" : "%.1f", v) + (valueType >= 2 && valueType != 5 && !whole ? "%" : "");
    }

    /**
     * Day dates "YYYY/MM/DD" are shown as "MM/DD"; weeks, months and years as they come.
     */
    private String dateText(FatData f) {
        String date = f.getDate() == null ? "" : f.getDate();
        // Only a day date of exactly ten characters loses its year; any other length is shown
        // unchanged.
        if (dateType == 0 && date.length() == 10) return date.substring(5);
        return date;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = 36 * density;
        float bottom = getHeight() - 28 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xffdddddd);
        // The baseline is drawn even when the list is empty.
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        if (valueList.isEmpty()) return;

        // The scale starts from the user's highest record, so the top reflects that record and not
        // only the listed points.
        float max = valueOf(maxFatData);
        float min = Float.MAX_VALUE;
        for (UserCodes codes : valueList) {
            max = Math.max(max, valueOf(codes.getFatData()));
            min = Math.min(min, valueOf(codes.getFatData()));
        }
        // If every value is 0 or missing, only the baseline is shown.
        if (max <= 0) return;
        // bars stand on 0; a line spans its values with room above and below
        float low = chartType == 0 ? 0 : Math.max(0, min - Math.max(max - min, max * 0.05f));
        max += chartType == 0 ? max * 0.1f : Math.max(max - min, max * 0.05f) * 0.3f;
        float chartHeight = bottom - top;

        Path line = new Path();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
        for (int i = 0; i < valueList.size(); i++) {
            FatData f = valueList.get(i).getFatData();
            float x = pointX(i);
            // Maps low to the baseline and the raised max to the top margin.
            float y = bottom - (valueOf(f) - low) / (max - low) * chartHeight;
            boolean selected = i == selectedIndex;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selected ? COLOR_SELECTED : COLOR_LINE);
            if (chartType == 0) {
                canvas.drawRect(x - step() / 4, y, x + step() / 4, bottom, paint);
            } else {
                canvas.drawCircle(x, y, (selected ? 6 : 4) * density, paint);
                // Points outside the visible area still join the path, so the line runs on past
                // the edges.
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }
            paint.setColor(selected ? COLOR_SELECTED : COLOR_TEXT);
            canvas.drawText(dateText(f), x, bottom + 18 * density, paint);
            if (selected) {
                // Math.max stops the value text from rising more than 8dp above the plotting top,
                // even for the highest point.
                canvas.drawText(valueText(f), x, Math.max(top - 8 * density, y - 12 * density), paint);
            }
        }
        // A single point gets only its dot, with no line.
        if (chartType != 0 && valueList.size() > 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(COLOR_LINE);
            canvas.drawPath(line, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                // Keeps the parent from taking over the gesture, so sideways drags reach the
                // chart.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) dragging = true;
                if (dragging) {
                    // Moving the finger right lowers the offset and brings earlier points into
                    // view; the result is clamped to the scroll range.
                    offset = Math.max(0, Math.min(maxOffset(), offset - (event.getX() - lastX)));
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // An up event without a drag counts as a tap; performClick keeps the standard
                // click handling, such as accessibility, working.
                if (!dragging) {
                    performClick();
                    onTap(event.getX());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x) {
        for (int i = 0; i < valueList.size(); i++) {
            // Each point's hit area is one full step wide and centred on it; where two areas
            // touch, the lower index wins.
            if (Math.abs(pointX(i) - x) <= step() / 2) {
                if (i == selectedIndex) {
                    if (onValueChangeListener != null) onValueChangeListener.onValueClick(i);
                } else {
                    selectedIndex = i;
                    invalidate();
                    if (onValueChangeListener != null) onValueChangeListener.onValueChange(i);
                }
                return;
            }
        }
    }
}
