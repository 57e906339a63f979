/*
 * Draws divider lines over a grid once its cells are painted. Each visible cell gets a vertical
 * line on its right edge and a horizontal line along its bottom edge. Both lines are inset 20
 * pixels at each end, so neighbouring lines do not touch. The column count comes from the width of
 * the first child, so all cells are taken to share that width.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.raltazo.iweight.R;

public class MyGridView extends GridView {
	// 画线之间的间隔
	private static final int SPACE_SIZE = 20;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 此时绘制分割线，不会挡住GridView中的图像
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the lines are painted on top of them.
		super.dispatchDraw(canvas);
		if (getChildCount() <= 0)
			return;
		View firstChild = this.getChildAt(0);
		// For example, a 300 pixel wide grid with 100 pixel cells gives 3 columns.
		int columns = getWidth() / firstChild.getWidth();
		int childCount = getChildCount();
		System.out.println("子view的总数childCount==" + childCount);
		Paint linePaint;
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		// The colour comes from the theme_color_dark resource, and a new Paint is built on every
		// draw pass.
		linePaint.setColor(getContext().getResources().getColor(R.color.theme_color_dark));
		// Only attached children are walked, so index counts from the first visible cell, not from
		// the adapter position.
		for (int index = 0; index < childCount; index++) {
			View cellView = getChildAt(index);
			int position = index+1;
			// With 3 columns, positions 3, 6 and 9 end a row and take this branch.
			if (position % columns == 0) {
				// 第index个 是该行的最后一个 下划线 竖线 横向右边减了20
                canvas.drawLine(cellView.getLeft() + SPACE_SIZE, cellView.getBottom(),
						cellView.getRight() - SPACE_SIZE, cellView.getBottom(), linePaint);
				canvas.drawLine(cellView.getRight(), cellView.getTop() + SPACE_SIZE,
						cellView.getRight(), cellView.getBottom() - SPACE_SIZE, linePaint);
			}else if (index+1 > childCount-childCount%columns) {
				// 第index个 是最后一行的元素 画竖线 画下横线
				canvas.drawLine(cellView.getRight(), cellView.getTop() + SPACE_SIZE,
						cellView.getRight(), cellView.getBottom() - SPACE_SIZE, linePaint);
				// Reached for the cells of a partial last row: with 7 cells and 3 columns, 7 - 7 %
				// 3 = 6, so only position 7 lands here.
				canvas.drawLine(cellView.getLeft() + SPACE_SIZE, cellView.getBottom(),
						cellView.getRight() - SPACE_SIZE, cellView.getBottom(), linePaint);
			}else {
				// 画竖线 画下横线
                canvas.drawLine(cellView.getRight(), cellView.getTop() + SPACE_SIZE,
						cellView.getRight(), cellView.getBottom() - SPACE_SIZE, linePaint);
				canvas.drawLine(cellView.getLeft() + SPACE_SIZE, cellView.getBottom(),
						cellView.getRight() - SPACE_SIZE, cellView.getBottom(), linePaint);
			}
		}
	}

}
