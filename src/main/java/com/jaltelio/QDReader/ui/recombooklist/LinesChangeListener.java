/*
 * Keeps the owner's expand arrow in step with the recommendation text: a collapsed state shows the
 * shadow and arrow, an expanded state hides them.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.textview.StateListener;

class LinesChangeListener implements StateListener {

	final BookDetailHolder owner;

	LinesChangeListener(BookDetailHolder book) {
		owner = book;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onStateChanged(boolean isCollapsed) {
		if (isCollapsed) {
			owner.setRecomWordArrowVisible(true);
		} else {
			owner.setRecomWordArrowVisible(false);
		}
	}
}
