/*
 * Handles a tap on the close icon of a tag-filter tip: it reports a stats event with the book list
 * id, un-highlights the chip of the currently selected tag in the holder's cache, and tells the
 * holder's select listener that no tag is chosen.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListDetail;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class CloseFilterListener implements View.OnClickListener {
	final RecomBookListInfoViewHolder holder;
	final BookListDetail bookList;

	/**
	 * Keeps the holder and the book list that was bound when the listener was created, so the
	 * stats event carries that list's id.
	 */
	CloseFilterListener(RecomBookListInfoViewHolder holder, BookListDetail bookList) {
		this.holder = holder;
		this.bookList = bookList;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View v) {
		StatsReporter.track("qd_Q109", false, new ParamEntry(20161023, String.valueOf(bookList.getId())));
		holder.tagViewCache.get(holder.selectedTagId).setSelected(false);
		if (holder.selectListener != null) {
			// Passes a null tag, id 0 and false to mean "filter cleared"; this method does not
			// reset holder.selectedTagId itself.
			holder.selectListener.onClick(null, 0, false);
		}
	}
}
