/*
 * Expands or collapses the owner's recommendation text on tap: ellipsized text gets expandedLines,
 * anything else gets collapsedLines, so text shorter than collapsedLines stays unchanged.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;

import com.android.internal.util.Predicate;

class ExpandClickListener implements View.OnClickListener {

	final BookDetailHolder owner;

	ExpandClickListener(BookDetailHolder book) {
		owner = book;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View v) {
		if (owner.recomWordView.isEllipsized()) {
			owner.recomWordView.setMaxLines(owner.expandedLines);
		} else {
			owner.recomWordView.setMaxLines(owner.collapsedLines);
		}
	}
}
