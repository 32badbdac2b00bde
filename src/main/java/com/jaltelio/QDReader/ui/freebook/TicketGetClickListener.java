/*
 * Starts a claim when a book's claim button is tapped. It sends the user to login if needed, logs
 * a stats event with the book id, then calls acceptFreeRead with the check flag set.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

class TicketGetClickListener implements View.OnClickListener {

	private final GetTicketSectionHolder holder;
	private final BookStoreItem bookInfo;
	private final TextView getButton;

	TicketGetClickListener(GetTicketSectionHolder holder, BookStoreItem bookInfo, TextView getButton) {
		this.holder = holder;
		this.bookInfo = bookInfo;
		this.getButton = getButton;
	}

	@Override
	public void onClick(View v) {
		// The login check runs only when the context is a BaseActivity; with any other context the
		// claim goes ahead directly.
		if (holder.context instanceof BaseActivity) {
			if (!((BaseActivity) holder.context).isLoggedIn()) {
				((BaseActivity) holder.context).startLoginActivity();
				return;
			}
		}

		// The site type setting, defaulting to "0", picks the stats event and is also the sId sent
		// to the server.
		int typeId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
		if (typeId == 0) {
			StatsReporter.track("qd_B_freezoom_boy_cdfl_obtain", false, new ParamEntry(20161017, String.valueOf(bookInfo.bookId)));
		} else {
			StatsReporter.track("qd_B_freezoom_girl_cdfl_obtain", false, new ParamEntry(20161017, String.valueOf(bookInfo.bookId)));
		}
		holder.acceptFreeRead(typeId, bookInfo, getButton, true);
	}
}
