/*
 * A grid for use inside scroll views that, after its cells are drawn, paints a thin grey vertical
 * divider down the right edge of every cell except the last one in each row.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.customerview.GridViewForScrollView;

public class CategoryGridViewForScrollview extends GridViewForScrollView {
	public CategoryGridViewForScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (false)
			System.out.println(Predicate.class);
	}

	public CategoryGridViewForScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (false)
			System.out.println(Predicate.class);
	}

	public CategoryGridViewForScrollview(Context context) {
		super(context);
		if (false)
			System.out.println(Predicate.class);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View view = getChildAt(0);
		int num = 1;
		// The column count is the grid's width divided by the first cell's width, e.g. 1080 / 360
		// = 3; with no laid-out cell it stays 1, so every index is a row end and no divider is
		// drawn.
		if(view != null && (view.getWidth() > 0)){
			num = getWidth()/view.getWidth();
		}
		int counts = getChildCount();
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getContext().getResources().getColor(R.color.color_dadada));
		for (int i = 0; i < counts; i++) {
			view = getChildAt(i);
			// This skips the cell that ends a row: with 3 columns, indexes 2, 5 and 8 get no line.
			if ((i + 1) % num != 0) {
				// The divider starts 18dp below the cell's top and ends 18dp above its bottom.
				canvas.drawLine(view.getRight(), view.getTop() + DensityUtil.dp2px(18f),
						view.getRight(), view.getBottom() - DensityUtil.dp2px(18f), mPaint);// 竖线
			}
		}

	}
}
