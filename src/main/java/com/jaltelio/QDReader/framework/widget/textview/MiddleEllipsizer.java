/*
 * Ellipsizer that keeps the start and end of the text with the ellipsis between them, dropping one
 * word from each side until the result fits the line limit, then copying spans back onto both
 * pieces.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.android.internal.util.Predicate;

/**
 * Ellipsizes the middle of the text
 *
 */
class MiddleEllipsizer extends Ellipsizer {

	MiddleEllipsizer(EllipsizingTextView textView) {
		super(textView);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected CharSequence ellipsize(CharSequence text) {
		Layout layout = createLayout(text);
		int i = layout.getLineEnd(this.textView.maxLines - 1);

		int length = text.length();
		int cut = length - i;
		// The minimum is the ellipsis length, plus one when i is odd; e.g. 101 characters with the
		// last line ending at 60 gives cut 41 and halves of 20, keeping 0 to 30 and 70 to 101.
		cut = (cut < EllipsizingTextView.ELLIPSIS.length() ? EllipsizingTextView.ELLIPSIS.length() : cut) + i % 2;

		// Find the left/right pieces
		String subSequence1 = TextUtils.substring(text, 0, length / 2 - cut / 2).trim();
		String subSequence2 = TextUtils.substring(text, length / 2 + cut / 2, length).trim();

		// Cut them to fit
		while (!this.fitsInLines(subSequence1 + String.valueOf(EllipsizingTextView.ELLIPSIS) + subSequence2)) {
			int lastBlank = subSequence1.lastIndexOf(' ');
			int firstBlank = subSequence2.indexOf(' ');
			// Stops as soon as either side has no space left, even if the text still overflows.
			if (lastBlank == -1 || firstBlank == -1) {
				break;
			}

			subSequence1 = subSequence1.substring(0, lastBlank).trim();
			subSequence2 = subSequence2.substring(firstBlank, subSequence2.length()).trim();
		}

		// Add back the spans
		SpannableStringBuilder spansHead = new SpannableStringBuilder(subSequence1);
		SpannableStringBuilder spansTail = new SpannableStringBuilder(subSequence2);
		boolean isSpannable = text instanceof Spanned;
		if (isSpannable) {
			TextUtils.copySpansFrom((Spanned) text, 0, subSequence1.length(), null, spansHead, 0);
			// Head spans come from the original's start and tail spans from its end, each over
			// that piece's length; concat keeps them.
			TextUtils.copySpansFrom((Spanned) text, length - subSequence2.length(), length, null, spansTail, 0);
		}

		return TextUtils.concat(new CharSequence[] { spansHead, EllipsizingTextView.ELLIPSIS, spansTail });
	}
}
