/*
 * Clickable span holding a digit string that it passes to the owning view listener's
 * onNumberClick, painted in one fixed color.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.internal.util.Predicate;

class NumberSpan extends ClickableSpan {
	final MessageTextView view;
	private String number;

	NumberSpan(MessageTextView view, String number) {
		this.view = view;

		this.number = number;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View widget) {
		// Ignored when no listener is set.
		if (view.listener != null)
			view.listener.onNumberClick(number);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// No underline, since the superclass method is not called.
		ds.setColor(0xFF6F88BF);
	}
}
