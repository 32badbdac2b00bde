package com.jaltelio.QDReader.framework.widget.textview;

import android.text.Layout;
import android.text.StaticLayout;

import com.android.internal.util.Predicate;

/**
 * Ellipsize a {@link CharSequence} to fit in the view's maximum lines
 * 
 * 
 */
abstract class Ellipsizer {
	/**
	 * The owning view. Its maxLines, line spacing and paint drive every measurement.
	 */
	final EllipsizingTextView textView;

	Ellipsizer(EllipsizingTextView textView) {
		this.textView = textView;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns {@code text} if it fits in the maximum lines. Otherwise, returns the ellipsized text
	 * 
	 * @param text the text
	 * @return the {@link CharSequence}
	 */
	public CharSequence getEllipsizedText(CharSequence text) {
		if (!fitsInLines(text)) {
			return ellipsize(text);
		}
		return text;
	}

	public boolean fitsInLines(CharSequence text) {
		// Uses getMaxLines, which may be height-based, while the subclasses' first cut reads
		// textView.maxLines directly.
		Layout layout = createLayout(text);
		return layout.getLineCount() <= getMaxLines();
	}

	/**
	 * Returns the ellipsized {@code text}
	 * 
	 * @param text the text
	 * @return the {@link CharSequence}
	 */
	protected abstract CharSequence ellipsize(CharSequence text);

	/**
	 * Return the {@link Layout} to use
	 * 
	 * @param text the text
	 * @return the {@link Layout}
	 */
	protected Layout createLayout(CharSequence text) {
		// The width is the measured width minus horizontal padding, so results depend on the view
		// already being measured. Extra font padding is not included.
		return new StaticLayout(text,
				textView.getPaint(),
				textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, this.textView.lineSpacingMultiplier,
				this.textView.lineAdditionalVerticalPadding,
				false);
	}

	/**
	 * Return the max lines to use in {@link #fitsInLines(CharSequence)}
	 * 
	 * @return the max number of lines
	 */

	protected int getMaxLines() {

		int maxLines;
		// Height-based mode falls back to 1 when computeMaxLines returns -1.
		if (this.textView.usesHeightForMaxLines()) {
			maxLines = computeMaxLines();
			if (maxLines == -1) {
				// If maxLines is not calculated it makes sure it have one
				maxLines = 1;
			}
		} else {
			maxLines = this.textView.maxLines;
		}
		return maxLines;

	}

	protected int computeMaxLines() {
		Layout layout = createLayout("");
		int height = this.textView.getHeight() - this.textView.getCompoundPaddingTop() - this.textView
				.getCompoundPaddingBottom();
		// Usable height divided by one empty line's height, rounded down: 200 px minus 20 px of
		// padding over 45 px gives 4 lines.
		return height / layout.getLineBottom(0);
	}

}
