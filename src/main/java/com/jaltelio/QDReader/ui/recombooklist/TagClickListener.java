/*
 * Handles a tap on an enabled tag chip: it reads the tag and book-list id that createTagView
 * stored on the chip, toggles the holder's filter unless the tag id is -1, and passes the result
 * to the holder's select listener.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class TagClickListener implements View.OnClickListener {

	final RecomBookListInfoViewHolder holder;

	TagClickListener(RecomBookListInfoViewHolder holder) {
		this.holder = holder;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Both values come from the view tags set when the chip was created; a missing
			// book-list id is read as 0.
			BookListTag bookTag = (BookListTag) (v.getTag(R.id.tag_entity));
			long bookListId = v.getTag(R.id.tag_position) == null ? 0 : (long) v.getTag(R.id.tag_position);
			boolean isSelected = false;
			// A tag with id -1 is never toggled, so the listener is always told false for it.
			if (bookTag.getId() != -1) {
				isSelected = holder.toggleTag(bookTag);
			}
			if (holder.selectListener != null) {
				holder.selectListener.onClick(bookTag, bookListId, isSelected);
			}

		} catch (Exception e) {
			Logger.exception(e);
		}
	}
}
