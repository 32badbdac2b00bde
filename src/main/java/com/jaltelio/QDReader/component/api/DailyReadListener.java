/*
 * Receives the daily-reading book list, a server error code and message, or a file failure.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.Book;

import java.util.ArrayList;

public interface DailyReadListener {
    void onFileCorrupt();

    void onError(int code, String msg);

    void onLoaded(ArrayList<Book> items);
}
