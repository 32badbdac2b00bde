/*
 * Clickable span holding a URL that it passes to the owning view listener's onUrlClick, painted in
 * one fixed color.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.internal.util.Predicate;

class UrlSpan extends ClickableSpan {

	final MessageTextView view;
	private String url;

	UrlSpan(MessageTextView view, String url) {
		this.view = view;

		this.url = url;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View widget) {
		// Ignored when no listener is set.
		if (view.listener != null)
			view.listener.onUrlClick(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// No underline, since the superclass method is not called.
		ds.setColor(0xFF6F88BF);
	}
}
