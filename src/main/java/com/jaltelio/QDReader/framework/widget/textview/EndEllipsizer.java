/*
 * Ellipsizer that keeps the start of the text, cuts it word by word until it fits the line limit
 * with the ellipsis appended, and returns that result with the original spans copied back.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.android.internal.util.Predicate;

import java.util.regex.Matcher;

/**
 * Ellipsizes the end of the text
 *
 */
class EndEllipsizer extends Ellipsizer {

	EndEllipsizer(EllipsizingTextView textView) {
		super(textView);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected CharSequence ellipsize(CharSequence text) {
		Layout layout = createLayout(text);
		// Uses the view's maxLines field directly and backs off three characters from the end of
		// the last allowed line; e.g. line end 60 in 100 characters keeps the first 57.
		int i = layout.getLineEnd(this.textView.maxLines - 1) - 3;

		int length = text.length();
		int cut = length - i;
		cut = (cut < EllipsizingTextView.ELLIPSIS.length() ? EllipsizingTextView.ELLIPSIS.length() : cut);
		String subSequence = TextUtils.substring(text, 0, length - cut).trim();

		String cutText = stripTrailingNoise(subSequence);

		// Drops one trailing word per pass; once no space is left it stops, even if the text still
		// overflows.
		while (!this.fitsInLines(cutText + EllipsizingTextView.ELLIPSIS)) {
			int lastBlank = subSequence.lastIndexOf(' ');
			if (lastBlank == -1) {
				break;
			}

			subSequence = subSequence.substring(0, lastBlank).trim();
			cutText = stripTrailingNoise(subSequence);
		}

		cutText = cutText + EllipsizingTextView.ELLIPSIS;
		SpannableStringBuilder spans = new SpannableStringBuilder(cutText);
		// Spans are copied by position from the start of the original, over the length of the
		// result.
		if (text instanceof Spanned)
			TextUtils.copySpansFrom((Spanned) text, 0, cutText.length(), null, spans, 0);

		return spans;
	}

	/**
	 * Removes the first match of the view's trailingPattern, so that pattern alone decides what is
	 * stripped.
	 */
	public String stripTrailingNoise(CharSequence text) {
		Matcher matcher = this.textView.trailingPattern.matcher(text);
		return matcher.replaceFirst("");
	}

}
