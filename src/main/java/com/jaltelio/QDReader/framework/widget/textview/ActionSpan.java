/*
 * Clickable span that hands its stored uri to the owning MessageTextView's listener when tapped
 * and paints its text in one fixed color.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.internal.util.Predicate;

class ActionSpan extends ClickableSpan {

	final MessageTextView view;
	private String uri;

	ActionSpan(MessageTextView view, String uri) {
		this.view = view;

		this.uri = uri;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View widget) {
		// The listener is read at click time, so one set after the span was made still receives
		// the click; with none set the tap is ignored.
		if (view.listener != null)
			view.listener.onActionClick(uri);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the color is set; because the superclass method is not called, no underline is
		// added.
		ds.setColor(0xFF6F88BF);
	}
}
