package com.ixlefen.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A grid inside a list: measured at the full height of all its rows, so it never scrolls. */
public class YWPayNestedGridView extends GridView {
	public YWPayNestedGridView(Context context) {
		super(context);
	}

	public YWPayNestedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
