/*
 * Draws a vertical picker: the adapter's texts sit in equal rows around the view's centre, and two
 * lines mark the middle row as the current item. A drag adds to scrollingOffset, which shifts
 * every row. scrollByOffset turns each half row of offset into a setCurrentItem step, which
 * notifies the changing listeners. Lifting the finger drops the leftover offset, so the wheel
 * snaps to the current row. Touch start and end go to the scrolling listeners.
 */
package com.raltazo.iweight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raltazo.iweight.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮: 显示适配器的若干项, 中间一项为当前项. 手指上下拖动时一项一项地改变当前项.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Row height used for measuring, and whenever the view has no height yet; 40 dp is 80 px at
     * density 2.0.
     */
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int MIN_WIDTH_DP = 60;

    private WheelTextAdapter viewAdapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;
    /**
     * 手指拖动的距离中还没有换成整项的部分(px), 向下为正
     */
    private int scrollingOffset;
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    /**
     * count must be at least 1, since getItemHeight divides the view height by it.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // A leftover drag offset belongs to the old items, so it is dropped.
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项. 循环滚轮的越界项绕回, 否则取最近的一端. 当前项改变时通知 changing 监听.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            // Wraps both ways: with 10 items, -1 becomes (-1 % 10 + 10) % 10 = 9, and 12 becomes
            // 2.
            index = (index % count + count) % count;
        } else {
            // With 10 items, 12 becomes 9 and -3 becomes 0.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Setting the item already shown changes nothing and calls no listener.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemHeight() {
        // Splits the real height into visibleItems rows, e.g. 402 px over 5 rows gives 80 px,
        // leaving the remainder unused; before layout the height is 0 and the dp default applies.
        int height = getHeight() > 0 ? getHeight() / visibleItems : 0;
        return height > 0 ? height : (int) (ITEM_HEIGHT_DP * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (MIN_WIDTH_DP * density), widthMeasureSpec);
        // resolveSize keeps the wanted size, 5 rows of 40 dp by default, unless the parent fixes
        // the size or caps it lower.
        int height = resolveSize((int) (ITEM_HEIGHT_DP * density) * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // The lines are drawn before the adapter check, so the selection band shows even with no
        // items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Draws one row more than half on each side: with 5 visible rows, i runs from -3 to 3, so
        // a row sliding in during a drag is already drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                // Without wrapping, rows before the first item or after the last are left blank.
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            viewAdapter.setItemPaint(textPaint, index);
            float y = centerY + i * itemHeight + scrollingOffset;
            // ascent is negative and descent positive, so subtracting their mean puts the text's
            // vertical middle on y.
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text.toString(), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag once it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Returning true claims the gesture, so the following MOVE and UP events come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += (int) (event.getY() - lastTouchY);
                lastTouchY = event.getY();
                scrollByOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling or animation: the leftover offset is simply dropped, so the wheel rests
                // on the current row.
                scrollingOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 拖过半项就换一项: 向下拖是前一项, 向上拖是后一项. 不循环时到了一端就停住.
     */
    private void scrollByOffset() {
        int itemHeight = getItemHeight();
        int count = viewAdapter.getItemsCount();
        // With 80 px rows, an offset of 130 steps back twice, 130 → 50 → -30, and -30 then lies
        // inside the half row on either side.
        while (scrollingOffset > itemHeight / 2) {
            if (!isCyclic && currentItem <= 0) {
                // At the first item the offset is held at half a row, so the end can be dragged
                // only half a row past the centre.
                scrollingOffset = itemHeight / 2;
                return;
            }
            scrollingOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollingOffset < -itemHeight / 2) {
            if (!isCyclic && currentItem >= count - 1) {
                scrollingOffset = -itemHeight / 2;
                return;
            }
            scrollingOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
    }
}
