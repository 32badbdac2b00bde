/*
 * Handles access to the book table and the bookextra key/value table through the ReaderDatabase
 * singleton. Reads page through one user's books, either all categories or one. Inserts copy the
 * generated row id back into ShelfBookItem.bookId, which updateBookById and updateBooks later use
 * as their key. Batch writes run in one transaction, begun and ended on the same database
 * instance. Most methods log exceptions and report them as false or an empty result instead of
 * throwing. Per-user queries read the current user id from QDUserManager at call time.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.LongSparseArray;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.parser.NewChapterItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.ArrayList;

public class BookDao {
    public BookDao() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 分页获取书
     */
    public static ArrayList<ShelfBookItem> queryBooks(long userId, int categoryId, int pageNo, int pageSize,
            boolean includeWeChat) {
        ArrayList<ShelfBookItem> booklist = new ArrayList<>();
        Cursor cursor = null;
        // pageNo is zero-based: pageNo 2 with pageSize 20 gives the limit "40,20", which skips 40
        // rows and returns up to 20.
        int startIndex = pageNo * pageSize;
        try {

            String bookSql = "";
            // Without WeChat books, rows with Status -2 or lower are excluded. The following
            // appends start with a space, so the "and" stays separated.
            if (!includeWeChat) {
                bookSql = "Status > -2 and";
            }
            long startTime = System.currentTimeMillis();
            // Category -1 means every category except -100. For userId 5 without WeChat books the
            // clause is "Status > -2 and QDUserId=5 and CategoryId <> -100".
            if (categoryId == -1) {
                bookSql += " QDUserId=" + userId + " and CategoryId <> -100";
                cursor = ReaderDatabase.getInstance().query("book", null, bookSql, null,
                        null, null, null, startIndex + "," + pageSize);
            } else {
                bookSql += " CategoryId=" + categoryId + " and QDUserId=" + userId;
                cursor = ReaderDatabase.getInstance().query("book", null, bookSql, null,
                        null, null, null, startIndex + "," + pageSize);
            }

            // Logs the query time and, below, the row-conversion time separately.
            Logger.d("query:" + (System.currentTimeMillis() - startTime));
            startTime = System.currentTimeMillis();
            // Column names are read once and shared by every ShelfBookItem built in the loop.
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                ShelfBookItem book = new ShelfBookItem(cursor, names);
                booklist.add(book);
            }
            Logger.d("add:" + (System.currentTimeMillis() - startTime));

        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return booklist;
    }

    /**
     * 单个插入书
     */
    public static boolean saveBook(ShelfBookItem book) {
        boolean result = false;
        // If insert fails it returns -1, so result stays false and book.bookId is left unchanged.
        ContentValues values = book.toContentValues();
        // BookId is removed so the database assigns it. The new row id is then written back to
        // book.bookId.
        values.remove("BookId");
        long rowId = ReaderDatabase.getInstance().insert("book", null,
                values);
        if (rowId >= 0) {
            book.bookId = (int) rowId;
            result = true;
        }
        return result;
    }

    /**
     * 批量插入书
     */
    public static boolean insertBooks(LongSparseArray<ShelfBookItem> bookList) {
        SQLiteStatement insertBookStmt = null;
        try {
            // Compiles the statement once and rebinds it for each book. The 27 placeholders must
            // stay in the same order as the column list and as the bind indexes below.
            insertBookStmt = ReaderDatabase
                    .getInstance()
                    .compileStatement("insert into book (QDBookId,BookName,FilePath,Cover,Type,Position,Position2,Position3,"
                            +
                            "StartScrollY,LastReadTime,ReadPercent,FileSize,CategoryId,Author,QDUserId,Status,BookStatus,"
                            +
                            "IsGeneratedChapter,LastChapterId,LastChapterName,LastChapterTime,UnReadChapter,AddSource,SortTime,IsTop,OpTime,Adid) values "
                            +
                            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            ReaderDatabase.getInstance().beginTransaction();
            // Walks the LongSparseArray by index, so books are inserted in ascending key order.
            for (int i = 0; i < bookList.size(); i++) {
                ShelfBookItem bookInfo = bookList.get(bookList.keyAt(i));
                insertBookStmt.bindLong(1, bookInfo.qdBookId);
                // nullToEmpty is needed because bindString rejects null.
                insertBookStmt.bindString(2, StringUtil.nullToEmpty(bookInfo.bookName));
                insertBookStmt.bindString(3, StringUtil.nullToEmpty(bookInfo.filePath));
                insertBookStmt.bindString(4, StringUtil.nullToEmpty(bookInfo.coverPath));
                insertBookStmt.bindString(5, StringUtil.nullToEmpty(bookInfo.bookType));
                insertBookStmt.bindLong(6, bookInfo.position);
                insertBookStmt.bindLong(7, bookInfo.position2);
                insertBookStmt.bindLong(8, bookInfo.position3);
                insertBookStmt.bindLong(9, bookInfo.startScrollY);
                insertBookStmt.bindLong(10, bookInfo.lastReadTime);
                insertBookStmt.bindDouble(11, bookInfo.readPercent);
                insertBookStmt.bindLong(12, bookInfo.fileSize);
                insertBookStmt.bindLong(13, bookInfo.categoryId);
                insertBookStmt.bindString(14, StringUtil.nullToEmpty(bookInfo.author));
                insertBookStmt.bindLong(15, bookInfo.userId);
                insertBookStmt.bindLong(16, bookInfo.status);
                insertBookStmt.bindString(17, StringUtil.nullToEmpty(bookInfo.bookStatus));
                insertBookStmt.bindLong(18, bookInfo.isGeneratedChapter);
                insertBookStmt.bindLong(19, bookInfo.lastChapterId);
                insertBookStmt.bindString(20, StringUtil.nullToEmpty(bookInfo.lastChapterName));
                insertBookStmt.bindLong(21, bookInfo.lastChapterTime);
                insertBookStmt.bindLong(22, bookInfo.unreadChapter);
                insertBookStmt.bindLong(23, bookInfo.addSource);
                insertBookStmt.bindLong(24, bookInfo.sortTime);
                insertBookStmt.bindLong(25, bookInfo.isTop);
                insertBookStmt.bindLong(26, bookInfo.opTime);
                insertBookStmt.bindLong(27, bookInfo.adId);
                long number = insertBookStmt.executeInsert();
                // Returning here skips setTransactionSuccessful, so the endTransaction in finally
                // rolls back every insert of this batch.
                if (number < 0) {
                    return false;
                }
                // The generated row id becomes the book's local bookId, as in saveBook.
                bookInfo.bookId = (int) number;
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            if (insertBookStmt != null) {
                insertBookStmt.close();
            }
            try {
                // endTransaction commits only if the transaction was marked successful. It has its
                // own try so that a failure here is logged rather than replacing the return value.
                ReaderDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return true;
    }

    /**
     * 更新 通过书本的id
     */
    public static boolean updateBookById(int id, ContentValues values) {

        boolean result = false;
        try {
            // Matches on the local bookId assigned at insert time. The result is true even when no
            // row matched; only an exception gives false.
            ReaderDatabase.getInstance().update("book", values,
                    "bookid = " + id, null);
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * 更新 某个人本书籍的某个数据
     *
     * @param bookid qdbookid
     */
    public static boolean updateBookForUser(long bookid, ContentValues values) {

        boolean result = false;
        try {
            // Matches both the server book id and the current user, so the same book on another
            // user's shelf is not touched.
            ReaderDatabase.getInstance().update(
                    "book",
                    values,
                    "qdbookid = " + bookid + " and "
                            + "qduserid="
                            + QDUserManager.getInstance().getUserId(), null);
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * 把QDUserId为0的书的QDUserId设置为当前的userId
     */
    public static boolean resetBooksUserId() {

        boolean result = false;
        try {
            // Hands every book with no owner (QDUserId 0) to the current user; for user 5 those
            // rows become QDUserId=5. The result is true even if no row changed.
            ReaderDatabase.getInstance().execSQL(
                    "update book set QDUserId=" + QDUserManager.getInstance().getUserId() + " where "
                            + "QDUserId=0");
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * 批量更新书
     */
    public static boolean updateBooks(ArrayList<ShelfBookItem> listBooks) {

        boolean result = false;
        try {
            // All updates share one transaction. An exception skips setTransactionSuccessful, so
            // endTransaction rolls back the whole batch. Each book is matched by its bookId, so
            // items must already have one from an insert.
            ReaderDatabase.getInstance().beginTransaction();
            for (ShelfBookItem book : listBooks) {
                ReaderDatabase.getInstance().update(
                        "book",
                        book.toContentValues(),
                        "bookid = "
                                + book.bookId, null);
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            try {
                ReaderDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return result;
    }

    /**
     * 更新书籍的最新的章节的记录
     */
    public static boolean updateLastChapters(ArrayList<NewChapterItem> chapterItems) {

        boolean result = false;
        try {
            ReaderDatabase.getInstance().beginTransaction();
            for (int i = 0; i < chapterItems.size(); i++) {
                NewChapterItem chapterItem = chapterItems.get(i);
                // A fresh ContentValues per item overwrites only the three last-chapter columns
                // and leaves the rest of the row as it is.
                ContentValues values = new ContentValues();
                values.put("LastChapterId", chapterItem.chapterId);
                values.put("LastChapterName", chapterItem.chapterName);
                values.put("LastChapterTime", chapterItem.chapterTime);
                // Rows are matched by the current user and the server book id, so one chapter item
                // can update that user's single row for the book.
                ReaderDatabase.getInstance().update(
                        "book",
                        values,
                        "QDUserId="
                                + QDUserManager.getInstance().getUserId() + " and " +
                                "QDBookId=" + chapterItem.bookId, null);
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            try {
                ReaderDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return result;
    }


    /**
     * 获取某本书的某种附加数据
     */
    public static String getBookExtra(long bookId, String key) {
        String result = null;
        Cursor cursor = null;
        try {

            // Single quotes in key are doubled to form a valid SQL literal: key it's becomes
            // 'it''s'.
            cursor = ReaderDatabase.getInstance().query("bookextra",
                    null,
                    "BookId=" + bookId + " and "
                            + "Key='" + (key == null ? null : key.replace("'", "''")) + "'", null,
                    null, null, null);

            if (cursor.moveToNext()) {
                // Only the first matching row is read; no match or an error leaves the result
                // null.
                result = cursor.getString(cursor.getColumnIndex("Value"));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 获取更新提醒次数大于指定值的书籍id
     */
    public static ArrayList<Integer> getUpdatedBookIds(int UpdateNoticeCount) {

        ArrayList<Integer> bookIdsArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Value is stored as text, so it is cast to int for a numeric comparison. The test is
            // strictly greater: a limit of 3 returns books whose count is 4 or more.
            cursor = ReaderDatabase
                    .getInstance()
                    .query("bookextra",
                            null,
                            "Key='BookExtraUpdateNoticeCount' and "
                                    + "CAST (Value AS int) > " + UpdateNoticeCount, null, null, null, null);
            while (cursor.moveToNext()) {
                bookIdsArrayList.add(cursor.getInt(cursor
                        .getColumnIndex("BookId")));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookIdsArrayList;
    }


    /**
     * 保存书籍的附加数据
     */
    public static boolean saveBookExtra(long bookId, String Key, String Value) {

        ContentValues values = new ContentValues();
        values.put("BookId", bookId);
        values.put("Key", Key);
        values.put("Value", Value);
        // replace performs an insert-or-replace and returns the new row id, or -1 on failure, so
        // "> 0" reports whether a row was written.
        return ReaderDatabase.getInstance().replace("bookextra",
                null, values) > 0L;
    }
}
