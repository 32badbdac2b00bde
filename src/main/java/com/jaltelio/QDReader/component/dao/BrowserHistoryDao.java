/*
 * Keeps a browsing-history table of books in the shared ReaderDatabase, keyed by the QDBookId
 * column. Each insert overload adds a row stamped with the current time, and updateLastReadTime
 * refreshes that stamp. queryAll returns every row newest first, and isInHistory checks for a book
 * by scanning that list. deleteByBookId removes a book's rows.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookInfo;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class BrowserHistoryDao {
    public BrowserHistoryDao() {
        // Boolean.FALSE unboxes to false, so this body never runs; the block only names the
        // Predicate class.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static ArrayList<ShelfBookItem> queryAll() {
        ArrayList<ShelfBookItem> result = new ArrayList<ShelfBookItem>();
        Cursor cursor = null;
        try {
            // Sorting by LastReadTime descending puts the most recently inserted or refreshed book
            // first.
            cursor = ReaderDatabase.getInstance().query("browser_history_book", null/*null代表返回所有列*/,
                    null, null, null, null, "LastReadTime desc");
            // Column names are fetched once and shared by every row. The table's BookId is only
            // the row number: the book's id is QDBookId, so it fills bookId as well as qdBookId.
            String[] strColNames = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                ShelfBookItem bookInfo = new ShelfBookItem(cursor, strColNames);
                // Because bookId is filled from QDBookId here, isInHistory can match its argument
                // against bookId.
                bookInfo.bookId = (int) bookInfo.qdBookId;
                result.add(bookInfo);
            }
        } catch (Exception ex) {
            // A failed query is logged and the rows read so far are returned, so callers get an
            // empty or partial list rather than an exception.
            Logger.exception(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * No existing row is looked up first, so each call performs a fresh insert whose LastReadTime
     * is now.
     */
    public static void insert(BookInfo bookInfo, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("QDBookId", bookInfo.bookId);
        contentValues.put("BookName", bookInfo.bookName);
        contentValues.put("Author", bookInfo.author);
        contentValues.put("LastReadTime", System.currentTimeMillis());
        contentValues.put("Type", type);
        contentValues.put("Cover", bookInfo.cover);
        contentValues.put("Adid", bookInfo.adId);
        ReaderDatabase.getInstance().insert("browser_history_book", null, contentValues);
    }

    /** Same row from a book record; its server id (qdBookId, else bookId) is the key. */
    public static void insert(ShelfBookItem book, String type) {
        ContentValues contentValues = new ContentValues();
        // A positive qdBookId wins; with qdBookId 0 and bookId 123 the row is stored under
        // QDBookId 123.
        contentValues.put("QDBookId", book.qdBookId > 0 ? book.qdBookId : book.bookId);
        contentValues.put("BookName", book.bookName);
        contentValues.put("Author", book.author);
        contentValues.put("LastReadTime", System.currentTimeMillis());
        contentValues.put("Type", type);
        contentValues.put("Cover", book.coverPath);
        contentValues.put("Adid", book.adId);
        ReaderDatabase.getInstance().insert("browser_history_book", null, contentValues);
    }

    /**
     * Removes every row whose QDBookId matches, so duplicate rows for one book all go.
     */
    public static void deleteByBookId(long bookId) {
        String table = "browser_history_book";
        String where = "QDBookId = ?";
        String whereArgs[] = {Long.toString(bookId)};
        ReaderDatabase.getInstance().delete(table, where, whereArgs);
    }

    /**
     * Moves the book to the top of queryAll's order; if no row matches, nothing changes.
     */
    public static void updateLastReadTime(long bookId) {
        String table = "browser_history_book";
        ContentValues values = new ContentValues();
        values.put("LastReadTime", System.currentTimeMillis());
        String where = "QDBookId = ?";
        String whereArgs[] = {Long.toString(bookId)};
        ReaderDatabase.getInstance().update(table, values, where, whereArgs);
    }

    /**
     * Loads the whole table through queryAll and indexes it by bookId, which holds each row's
     * QDBookId. If the query fails the list is empty and the answer is false.
     */
    public static boolean isInHistory(long bookId) {
        android.support.v4.util.LongSparseArray<ShelfBookItem> map = new android.support.v4.util.LongSparseArray<ShelfBookItem>();
        ArrayList<ShelfBookItem> lstBookInfo = queryAll();
        ShelfBookItem book = null;

        for (int i = 0; i < lstBookInfo.size(); i++) {
            book = lstBookInfo.get(i);
            map.put(book.bookId, book);
        }
        // The map is never null here; duplicate ids only overwrite one entry, which does not
        // affect the presence test.
        if (map == null || map.size() <= 0 || map.get(bookId) == null) {
            return false;
        } else {
            return true;
        }
    }

}
