package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;

class ReaderNoticeCountResetTask implements Runnable {
    final ReaderMsgServiceConnection parent;

    ReaderNoticeCountResetTask(ReaderMsgServiceConnection connection) {
        this.parent = connection;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Runs on its own thread. It resets the book's extra-update notice count to "0", and does
        // nothing without a book.
        if (parent.activity.book != null) {
            BookShelfManager.getInstance().setBookSetting(parent.activity.book.bookId, "BookExtraUpdateNoticeCount", "0");
        }
    }
}
