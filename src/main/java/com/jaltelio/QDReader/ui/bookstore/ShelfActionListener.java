package com.jaltelio.QDReader.ui.bookstore;

import com.jaltelio.QDReader.component.entity.BookDetail4;

/**
 * Outcome of an add-to-shelf attempt. Callers may invoke these methods from a worker thread.
 */
interface ShelfActionListener {
    void onAddSuccess(BookDetail4 item);
    void onAddFailure(BookDetail4 item);
}
