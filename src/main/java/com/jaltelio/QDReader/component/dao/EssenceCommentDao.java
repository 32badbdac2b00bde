/*
 * Caches a comment record per book and chapter in the essence_chaptercomment table of the shared
 * ReaderDatabase. insert serializes the entity to JSON text and stamps the creation time in
 * milliseconds. findComment rebuilds an entity from the first row that matches the book and
 * chapter. deleteComment removes a single chapter's record, and deleteByBookId removes all records
 * for a book.
 */
package com.jaltelio.QDReader.component.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.EssenceReviewInfo;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

public class EssenceCommentDao {
    public EssenceCommentDao() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static EssenceReviewInfo findComment(long bookId, long chapterId) {
        Cursor cursor = null;
        EssenceReviewInfo result;
        try {
            String searchCriteria = "qdBookId=" + bookId
                    + " AND chapterId=" + chapterId;
            cursor = ReaderDatabase.getInstance().query("essence_chaptercomment", null,
                    searchCriteria, null, null, null, null);

            // Only the first matching row is read; no match or any exception yields null.
            if (cursor.moveToNext())
                result = new EssenceReviewInfo(cursor);
            else
                result = null;
        } catch (Exception ex) {
            Logger.exception(ex);
            result = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static boolean insert(EssenceReviewInfo essenceInfo) {
        try {
            // A null argument writes nothing but still returns true.
            if (essenceInfo != null) {
                SQLiteStatement sqlIns = ReaderDatabase.getInstance().compileStatement("INSERT OR IGNORE " +
                        "INTO essence_chaptercomment " +
                        "(qdBookId,chapterId,jsonContent,createTime) "
                        + " VALUES (?,?,?,?)");
                try {
                    sqlIns.bindLong(1, essenceInfo.getBookId());
                    sqlIns.bindLong(2, essenceInfo.getChapterId());
                    // The whole entity is stored as one JSON string, which findComment relies on
                    // to rebuild it.
                    sqlIns.bindString(3, essenceInfo.toJson().toString());
                    sqlIns.bindLong(4, new Date().getTime());

                    // executeInsert gives -1 when no row was written, for example when OR IGNORE
                    // skipped a conflicting row; the stored row is then left as it was.
                    long rowId = sqlIns.executeInsert();
                    if (rowId == -1)
                        return false;
                } finally {
                    // Runs on every path, including the early return false, so the compiled
                    // statement is always closed.
                    sqlIns.close();
                }
            }
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return false;
    }

    public static boolean deleteComment(long bookId, long chapterId) {
        try {
            // True only when at least one row was removed; zero rows or an exception give false.
            int rows = ReaderDatabase.getInstance().delete("essence_chaptercomment", "qdbookid =" + bookId + " AND chapterid=" + chapterId, null);
            if (rows > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    public static boolean deleteByBookId(long bookid) {
        try {
            // Removes the records for every chapter of the book; false when none existed or the
            // delete failed.
            int rows = ReaderDatabase.getInstance().delete("essence_chaptercomment", "qdbookid =" + bookid, null);
            if (rows > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }
}
