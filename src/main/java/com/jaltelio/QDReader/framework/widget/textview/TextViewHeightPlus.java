/*
 * Text view that replaces its measured height with an estimate: text width divided by available
 * width, rounded up to whole lines, times the font's line height, plus compound top and bottom
 * padding.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;

public class TextViewHeightPlus extends AppCompatTextView {

	private int actualHeight = 0;

	public TextViewHeightPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public TextViewHeightPlus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getLayout() != null) {
			// Runs only once a layout exists, and keeps the width measured by super.
			float height = measureTextHeight(getText().toString());
			int paddingTop = (int) Math.ceil(height) + getCompoundPaddingTop();
			int paddingBottom = getCompoundPaddingBottom();
			int extendedPaddingTop = paddingTop + paddingBottom;
			setMeasuredDimension(getMeasuredWidth(), extendedPaddingTop);
		}
	}

	private float measureTextHeight(String str) {
		// Needs an Activity context and a RelativeLayout parent, or the casts throw; the width is
		// the display width minus the parent's horizontal padding.
		int width = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
		float paddingLeft = ((RelativeLayout) getParent()).getPaddingLeft();
		float paddingRight = ((RelativeLayout) getParent()).getPaddingRight();
		int textWidth = width - (int) paddingLeft - (int) paddingRight;
		// E.g. text 900 px wide in 1020 px is one line; with descent 12 and ascent -40 that is 52.
		// Empty text gives 0, leaving only padding.
		return (int) Math.ceil(getPaint().measureText(str) / textWidth)
				* (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent);
	}

	public int getActualHeight() {
		return actualHeight;
	}
}
