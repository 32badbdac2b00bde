/*
 * Submitted by addToBookShelf, it converts the claimed book with toBookItem and adds it to the
 * shelf through BookShelfManager, passing false.
 */
package com.jaltelio.QDReader.ui.freebook;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookStoreItem;

class TicketSaveRunnable implements Runnable {

	private final GetTicketSectionHolder holder;
	private final BookStoreItem bookInfo;

	TicketSaveRunnable(GetTicketSectionHolder holder, BookStoreItem bookInfo) {
		this.holder = holder;
		this.bookInfo = bookInfo;
	}

	@Override
	public void run() {
		BookShelfManager.getInstance().addBook(bookInfo.toBookItem(), false);
	}
}
