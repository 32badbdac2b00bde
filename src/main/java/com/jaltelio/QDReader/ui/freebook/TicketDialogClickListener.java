/*
 * Confirms a claim from the dialog built by showAcceptDialog, resending the same book and sId
 * through acceptFreeRead.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.DialogInterface;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;

class TicketDialogClickListener implements DialogInterface.OnClickListener {

	private final GetTicketSectionHolder holder;
	private final int sId;
	private final BookStoreItem bookInfo;
	private final TextView button;

	TicketDialogClickListener(GetTicketSectionHolder holder, int sId, BookStoreItem bookInfo, TextView button) {
		this.holder = holder;
		this.sId = sId;
		this.bookInfo = bookInfo;
		this.button = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The check flag is false here, so if the server answers -1010 again the callback does not
		// reopen the dialog.
		holder.acceptFreeRead(sId, bookInfo, button, false);
	}
}
