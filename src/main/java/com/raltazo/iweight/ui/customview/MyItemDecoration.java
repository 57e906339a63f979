/*
 * Reserves space after each item and paints the drawable into it, sized by the drawable's
 * intrinsic width for vertical lines or its intrinsic height for horizontal lines. onDraw walks
 * the attached children except the last, so no line is painted after the final attached item,
 * although getItemOffsets still reserves space for it.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的分割线. orientation 是分割线的方向: VERTICAL 为竖线(横向列表), HORIZONTAL 为横线(纵向列表)
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;

    public MyItemDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int left = child.getRight();
                // The vertical line covers the middle half of the child's height; a 100px child
                // gets a line from 25 to 75.
                divider.setBounds(left, child.getTop() + child.getHeight() / 4,
                        left + divider.getIntrinsicWidth(), child.getBottom() - child.getHeight() / 4);
            } else {
                int top = child.getBottom();
                // The horizontal line spans the parent's width inside its left and right padding.
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
