/*
 * Ellipsizer whose ellipsize returns its input, so getEllipsizedText always returns the text
 * unchanged, even when it overflows.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import com.android.internal.util.Predicate;

/**
 * Leaves the text unchanged
 *
 */
class NoEllipsizer extends Ellipsizer {

	NoEllipsizer(EllipsizingTextView textView) {
		super(textView);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected CharSequence ellipsize(CharSequence text) {
		return text;
	}

}
