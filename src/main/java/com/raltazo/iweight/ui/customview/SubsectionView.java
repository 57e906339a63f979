/*
 * Lays out dividers + 1 segments of equal width between 16dp insets. It names the segments below
 * the bar, labels each boundary under the bar, and draws a triangle marker with an optional icon
 * above the bar at the value. Setters replace the arrays and redraw, and a null array becomes
 * empty. valueX needs subsectionArr in ascending order: it places the value linearly between the
 * two dividers around it, and gives the open outer segments an invented value width.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar split into coloured segments at the divider values, each segment named by its tip text,
 * the dividers labelled under the bar, and a marker (with the status icon) at the value.
 * Segments are drawn equally wide; the marker is placed inside its segment in proportion.
 */
public class SubsectionView extends View {

    /**
     * Divider values in ascending order; when empty, the bar is a single segment and no marker is
     * drawn.
     */
    private float[] subsectionArr = new float[0];
    private String[] textArr = new String[0];
    private String[] dividerLabelArr = new String[0];
    /**
     * A single default colour, which segmentColor's clamping applies to every segment.
     */
    private int[] subsectionColor = new int[]{0xff4fa3e0};
    private float value;
    private String unit = "";
    private boolean showInteger;
    private Bitmap icon;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SubsectionView(Context context) {
        this(context, null);
    }

    public SubsectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubsectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Status icon drawn over the marker; 0 draws none.
     */
    public void setIcon(int resId) {
        icon = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Marker value, in the units of the dividers; 0 or less draws no marker.
     */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    /**
     * Unit appended to the divider labels.
     */
    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setSubsectionArr(float[] subsectionArr) {
        this.subsectionArr = subsectionArr == null ? new float[0] : subsectionArr;
        invalidate();
    }

    /**
     * Names of the segments, one more than the dividers.
     */
    public void setTextArr(String[] textArr) {
        this.textArr = textArr == null ? new String[0] : textArr;
        invalidate();
    }

    /**
     * Divider labels as whole numbers.
     */
    public void setShowInteger(boolean showInteger) {
        this.showInteger = showInteger;
        invalidate();
    }

    public void setDividerLabelArr(String[] dividerLabelArr) {
        this.dividerLabelArr = dividerLabelArr == null ? new String[0] : dividerLabelArr;
        invalidate();
    }

    /**
     * Colours low, normal, good, high and over: four segments take low, normal, high and over,
     * any other count takes them in order.
     */
    public void setSubsectionColor(int[] colors) {
        if (colors != null && colors.length > 0) subsectionColor = colors;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 110dp plus padding leaves room for the icon, the marker, the bar and the two text rows.
        int height = (int) (110 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private int segmentColor(int index, int count) {
        int colorIndex = index;
        if (count == 4 && subsectionColor.length >= 5) {
            // With four segments and at least five colours, the third colour is skipped.
            colorIndex = new int[]{0, 1, 3, 4}[index];
        }
        // Segments beyond the supplied colours repeat the last colour.
        return subsectionColor[Math.min(colorIndex, subsectionColor.length - 1)];
    }

    /**
     * x of value: equal-width segments, the outer ones as wide in value as their neighbour.
     */
    private float valueX(float left, float segWidth) {
        int n = subsectionArr.length;
        float first = subsectionArr[0];
        float last = subsectionArr[n - 1];
        // The outer segments take the average divider spacing; a single divider gets 20% of its
        // value, but at least 1. For dividers 18.5, 24 and 28, outer = 4.75, so the value 30 lands
        // in segment 3 between 28 and 32.75 at part 0.42, i.e. 3.42 segment widths from left.
        float outer = n > 1 ? (last - first) / (n - 1) : Math.max(first * 0.2f, 1f);
        float lower;
        float upper;
        int segment = 0;
        while (segment < n && value >= subsectionArr[segment]) segment++;
        lower = segment == 0 ? first - outer : subsectionArr[segment - 1];
        upper = segment == n ? last + outer : subsectionArr[segment];
        // If the two bounds are equal, the marker goes to the middle of the segment.
        float part = upper > lower ? (value - lower) / (upper - lower) : 0.5f;
        // The clamp keeps the marker inside its segment even for values far outside the dividers.
        part = Math.max(0f, Math.min(1f, part));
        return left + (segment + part) * segWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + 16 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        int count = subsectionArr.length + 1;
        // If the width is too narrow, nothing is drawn.
        if (right <= left) return;
        float segWidth = (right - left) / count;
        float barTop = getPaddingTop() + 44 * density;
        float barBottom = barTop + 10 * density;

        // segments and their names
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        for (int i = 0; i < count; i++) {
            paint.setColor(segmentColor(i, count));
            canvas.drawRect(left + i * segWidth, barTop, left + (i + 1) * segWidth, barBottom, paint);
            // If there are fewer names than segments, the rest stay unnamed; extra names are
            // ignored.
            if (i < textArr.length) {
                canvas.drawText(textArr[i], left + (i + 0.5f) * segWidth, barBottom + 36 * density, paint);
            }
        }
        // divider labels
        paint.setColor(0xff666666);
        paint.setTextSize(11 * density);
        // Label i goes at the boundary after segment i, and drawing stops at the shorter of the
        // two arrays.
        for (int i = 0; i < subsectionArr.length && i < dividerLabelArr.length; i++) {
            canvas.drawText(label(dividerLabelArr[i]) + unit, left + (i + 1) * segWidth, barBottom + 16 * density, paint);
        }
        // marker
        if (value > 0 && subsectionArr.length > 0) {
            // valueX reads subsectionArr[0], so the marker is drawn only when at least one divider
            // exists.
            float x = valueX(left, segWidth);
            paint.setColor(0xff333333);
            Path triangle = new Path();
            triangle.moveTo(x, barTop - 2 * density);
            triangle.lineTo(x - 6 * density, barTop - 10 * density);
            triangle.lineTo(x + 6 * density, barTop - 10 * density);
            triangle.close();
            canvas.drawPath(triangle, paint);
            if (icon != null) {
                float size = 28 * density;
                // The icon is scaled to a 28dp square whose bottom sits 12dp above the bar, just
                // over the triangle, which reaches 10dp above the bar.
                canvas.drawBitmap(icon, null, new RectF(x - size / 2, barTop - 12 * density - size, x + size / 2, barTop - 12 * density), paint);
            }
        }
    }

    private String label(String text) {
        if (!showInteger || text == null) return text;
        try {
            // With showInteger set, "18.5" becomes "19"; text that does not parse is shown
            // unchanged.
            return String.valueOf(Math.round(Float.parseFloat(text)));
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
