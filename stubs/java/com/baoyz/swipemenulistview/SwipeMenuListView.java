// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (not served): a ListView whose rows
 * slide left under a finger drag to show the menu that the SwipeMenuCreator builds; a tap on a
 * menu button calls the OnMenuItemClickListener with the row's position, its menu and the
 * button's index, and the row closes again. It measures all its rows, since it sits inside other
 * lists.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private SwipeRow touchedRow;
    private boolean isSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the library's list, which measures with its parent's height spec, this one always
        // measures with AT_MOST and Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can
        // hold, so ListView measures every row and the list grows as tall as all of them.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isSwiping = false;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!isSwiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // A sideways drag belongs to the row: the list and its parents stop handling it.
                    isSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isSwiping) {
                    touchedRow.slide((touchedRow.isOpen ? touchedRow.menuWidth() : 0) - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    // Half the menu's width decides whether it stays open.
                    touchedRow.setOpen(touchedRow.getScrollX() > touchedRow.menuWidth() / 2);
                    isSwiping = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One row: the adapter's view at full width, and the menu buttons beyond its end.
     */
    private class SwipeRow extends LinearLayout {
        final FrameLayout content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        boolean isOpen;

        SwipeRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            content = new FrameLayout(context);
            menuView = new LinearLayout(context);
            addView(content);
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void bind(View view, int position) {
            this.position = position;
            if (content.getChildCount() == 0 || content.getChildAt(0) != view) {
                content.removeAllViews();
                content.addView(view);
            }
            menuView.removeAllViews();
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(getContext());
                button.setImageResource(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes when the listener returns true, or when no listener is
                        // set. The library's list works the other way: it closes the menu on false
                        // and keeps it open on true.
                        boolean close = onMenuItemClickListener == null
                                || onMenuItemClickListener.onMenuItemClick(SwipeRow.this.position, menu, index);
                        if (close) setOpen(false);
                    }
                });
                menuView.addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            setOpen(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content takes the row's whole width; the menu lies past it until slid in.
            content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) + menuWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void slide(int x) {
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void setOpen(boolean open) {
            isOpen = open;
            // The row jumps straight to open or closed, where the library's rows animate the slide
            // with a Scroller.
            slide(open ? menuWidth() : 0);
        }
    }

    /**
     * Wraps each of the adapter's views in a SwipeRow.
     */
    private class SwipeAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            View old = row.content.getChildCount() > 0 ? row.content.getChildAt(0) : null;
            row.bind(adapter.getView(position, old, row.content), position);
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
