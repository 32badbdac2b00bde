/*
 * Draws a divider along the bottom edge of every child currently attached to a RecyclerView, in a
 * colour fixed at construction. It adds no item spacing, so the line sits over the bottom edge of
 * each item.
 */
package com.ixlefen.pay.widget.listview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@SuppressLint("ResourceAsColor")
public class DividerDecoration extends RecyclerView.ItemDecoration {

	Paint paint = new Paint();

	private int color;

	/**
	 * @param color -1 表示默认颜色
	 */
	public DividerDecoration(int color) {
		// The value -1 selects the built-in default colour; any other value is used directly as an
		// ARGB colour.
		if (color == -1) {
			color = Color.parseColor("#dcdcdc");
		}
		this.color = color;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}

	/**
	 * 在每个子项底部画一条分割线
	 */
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		// onDrawOver runs after the items are drawn, so the line paints on top of them; only
		// attached children are visited, so off-screen items get no line until they are laid out.
		paint.setColor(color);
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			c.drawLine(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom(), paint);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
	}

}
