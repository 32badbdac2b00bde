/*
 * Opens the book detail screen for a free-book cover tapped in a FreeBookSectionHolder row. The
 * book travels as a BookListItem built from its BookStoreItem.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

class FreeBookItemClickListener implements View.OnClickListener {

	private final FreeBookSectionHolder holder;
	private final BookStoreItem bookInfo;

	FreeBookItemClickListener(FreeBookSectionHolder holder, BookStoreItem bookInfo) {
		this.holder = holder;
		this.bookInfo = bookInfo;
	}

	@Override
	public void onClick(View v) {
		// The row's session id is stored before the activity starts, so it is already set when
		// ShowBookActivity is launched.
		SessionHolder.getInstance().setSessionId(holder.item.sessionId);

		Intent intent = new Intent();
		intent.setClass(holder.context, ShowBookActivity.class);
		intent.putExtra("ShowBookDetailItem", new BookListItem(bookInfo));
		holder.context.startActivity(intent);
	}
}
