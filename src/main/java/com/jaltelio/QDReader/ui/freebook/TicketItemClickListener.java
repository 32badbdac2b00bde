/*
 * Opens the book detail screen when a cell in the ticket row is tapped, after logging a stats
 * event chosen by site type.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

class TicketItemClickListener implements View.OnClickListener {

	private final GetTicketSectionHolder holder;
	private final BookStoreItem bookInfo;

	TicketItemClickListener(GetTicketSectionHolder holder, BookStoreItem bookInfo) {
		this.holder = holder;
		this.bookInfo = bookInfo;
	}

	@Override
	public void onClick(View v) {
		// A SettingSiteTypeId of "0", the default, logs the boy event; any other number logs the
		// girl event. Both events carry the bookId as text.
		if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
			StatsReporter.track("qd_B_freezoom_boy_cdfl_hit", false, new ParamEntry(20161017, String.valueOf(bookInfo.bookId)));
		} else {
			StatsReporter.track("qd_B_freezoom_girl_cdfl_hit", false, new ParamEntry(20161017, String.valueOf(bookInfo.bookId)));
		}

		// As in FreeBookItemClickListener, the session id is set before launch, so both rows open
		// ShowBookActivity the same way with a BookListItem extra.
		SessionHolder.getInstance().setSessionId(holder.item.sessionId);

		Intent intent = new Intent();
		intent.setClass(holder.context, ShowBookActivity.class);
		intent.putExtra("ShowBookDetailItem", new BookListItem(bookInfo));
		holder.context.startActivity(intent);
	}
}
