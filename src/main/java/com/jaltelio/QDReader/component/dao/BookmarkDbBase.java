/*
 * Holds the owner id, the book id and the BookDatabase opened for them. Subclasses reach per-book
 * storage through openDatabase(), which reopens the database whenever it is missing or closed.
 */
package com.jaltelio.QDReader.component.dao;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.db.BookDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

/**
 * 书签dao基类
 */
public class BookmarkDbBase {

    private long ownerId;
    private long bookId;
    private BookDatabase database;

    BookmarkDbBase(long ownerId, long bookId) {
        this.ownerId = ownerId;
        this.bookId = bookId;

        try {
            database = BookDatabase.open(ownerId, bookId);
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 打开指定数据库，若未打开则尝试打开
     *
     * @return 数据库实例，打开失败时可能为null
     */
    BookDatabase openDatabase() {
        // If the retry also fails, the old value is returned, which may be null or a closed
        // database.
        if (database == null || !database.isOpen()) {
            try {
                database = BookDatabase.open(ownerId, bookId);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        return database;
    }
}
