/*
 * Wraps another OnClickListener and forwards a click only when more than 1000 ms have passed since
 * the last forwarded click.
 */
package com.jaltelio.QDReader.bll.click;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * 带有频率控制的点击处理
 *
 */
public class ThrottledClickListener implements View.OnClickListener {
	private long lastClickTime = 0;

	private View.OnClickListener delegate;

	public ThrottledClickListener(View.OnClickListener delegate) {
		this.delegate = delegate;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View v) {
		long current = System.currentTimeMillis();

		if (current - lastClickTime > 1000) { //两次点击间隔必须大于1s
			// Only forwarded clicks move the timestamp: taps at T, T+600 and T+1001 forward the
			// first and the third.
			lastClickTime = current;
			if (delegate != null) {
				delegate.onClick(v);
			}
		}
	}
}
