package com.ixlefen.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The pay button: while loading it is dimmed and takes no taps. */
public class YWLoadingButton extends TextView {
	public YWLoadingButton(Context context) {
		super(context);
	}

	public YWLoadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoading(boolean loading) {
		setClickable(!loading);
		setAlpha(loading ? 0.5f : 1f);
	}
}
