package com.jaltelio.QDReader.ui.freebook;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookInfo6;

/**
 * Adds a claimed book to the shelf. addToBookShelf runs it on the thread pool.
 */
class TicketSaveRunnable implements Runnable {

	private final GetTicketSectionHolder holder;
	private final BookInfo6 bookInfo;

	TicketSaveRunnable(GetTicketSectionHolder holder, BookInfo6 bookInfo) {
		this.holder = holder;
		this.bookInfo = bookInfo;
	}

	@Override
	public void run() {
		BookShelfManager.getInstance().addBook(bookInfo.toBookItem(), false);
	}
}
