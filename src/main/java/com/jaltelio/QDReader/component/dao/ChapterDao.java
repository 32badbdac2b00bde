/*
 * Reads and writes the chapter table of the database that BookmarkDbBase opens for one user id and
 * book id. insertChapters adds a batch of rows through one compiled statement inside a single
 * transaction. replaceChapters rewrites the descriptive columns of existing rows, keyed by
 * ChapterId. The two query methods return all rows in different orders, and deleteAll empties the
 * table.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * 记录章节信息,线程不安全
 */
public class ChapterDao extends BookmarkDbBase {
    public ChapterDao(long userId, long bookId) {
        super(userId, bookId);
        // The condition unboxes to false, so this body never executes.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public boolean insertChapters(ArrayList<ChapterInfo> lstChapter) {
        SQLiteStatement sqlIns = null;
        try {
            String sql = "insert OR IGNORE into chapter (ChapterId," +
                    "ChapterName,IsVip," +
                    "Price,UpdateTime,WordsCount," +
                    "VolumeCode,ExpiredTime,ShowOrder,ChapterIndex,Size) "
                    + " values (?,?,?,?,?,?,?,?,?,?,?)";
            // A null or empty list writes nothing and the method still returns true.
            if (lstChapter != null && lstChapter.size() > 0) {
                // The statement is compiled once and rebound for every chapter, which avoids
                // re-parsing the SQL per row.
                sqlIns = openDatabase().compileStatement(sql);
                // All rows share one transaction: if any bind or insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                // batch, returning false.
                openDatabase().beginTransaction();
                for (int i = 0; i < lstChapter.size(); i++) {
                    ChapterInfo chapterInfo = (ChapterInfo) lstChapter.get(i);
                    sqlIns.bindLong(1, chapterInfo.chapterId);
                    // Android's bindString rejects null, so a chapter with a null name or
                    // volumeCode aborts the batch through the catch block.
                    sqlIns.bindString(2, chapterInfo.chapterName);
                    sqlIns.bindLong(3, chapterInfo.vipFlag);
                    sqlIns.bindLong(4, chapterInfo.price);
                    sqlIns.bindLong(5, chapterInfo.updateTime);
                    sqlIns.bindLong(6, chapterInfo.wordsCount);
                    sqlIns.bindString(7, chapterInfo.volumeCode);
                    sqlIns.bindLong(8, chapterInfo.expiredTime);
                    sqlIns.bindLong(9, chapterInfo.showOrder);
                    sqlIns.bindLong(10, chapterInfo.chapterIndex);
                    sqlIns.bindDouble(11, chapterInfo.size);
                    long rowId = sqlIns.executeInsert();
                    // An ignored row yields -1. It is skipped and the rest of the batch goes on.
                    if (rowId == -1)
                        continue;
                }
                openDatabase().setTransactionSuccessful();
            }
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
            return false;
        } finally {
            if (sqlIns != null) {
                sqlIns.close();
            }
            // Any exception from endTransaction is only logged, so it never changes the value
            // already being returned.
            try {
                openDatabase().endTransaction();
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }


    /**
     * Only rows that already exist are changed; a chapter whose ChapterId has no row is not added,
     * and ExpiredTime keeps its stored value because it is not in the values.
     */
    public boolean replaceChapters(ArrayList<ChapterInfo> lstChapter) {
        try {
            openDatabase().beginTransaction();

            String tableName = "chapter";
            ChapterInfo chapterInfo;
            ContentValues values;
            // A null list throws here, is logged, and the method returns false.
            for (int i = 0; i < lstChapter.size(); i++) {
                chapterInfo = (ChapterInfo) lstChapter.get(i);
                values = new ContentValues();
                values.put("ChapterName", chapterInfo.chapterName);
                values.put("IsVip", chapterInfo.vipFlag);
                values.put("Price", chapterInfo.price);
                values.put("UpdateTime", chapterInfo.updateTime);
                values.put("WordsCount", chapterInfo.wordsCount);
                values.put("VolumeCode", chapterInfo.volumeCode);
                values.put("ShowOrder", chapterInfo.showOrder);
                values.put("ChapterIndex", chapterInfo.chapterIndex);
                values.put("Size", chapterInfo.size);

                openDatabase().update(
                        tableName,
                        values, "ChapterId = " + chapterInfo.chapterId, null);
            }
            // True is returned only after the transaction is marked successful; any exception
            // leads to rollback and false.
            openDatabase().setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            try {
                openDatabase().endTransaction();
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
        return false;
    }


    public ArrayList<ChapterInfo> queryChapters() {
        ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        Cursor cursor = null;
        try {
            // Ordered by IsVip first, then VolumeCode, ShowOrder and ChapterId, so chapters
            // sharing a vipFlag are grouped together. An error mid-read returns the chapters
            // gathered so far.
            cursor = openDatabase().query("chapter", null, null, null, null, null,
                    "IsVip,VolumeCode,ShowOrder,ChapterId");
            while (cursor.moveToNext()) {
                ChapterInfo chapter = new ChapterInfo(cursor);
                chapters.add(chapter);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return chapters;
    }

    public ArrayList<ChapterInfo> queryChaptersByIndex() {
        ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        Cursor cursor = null;
        try {
            // Same rows as queryChapters but in ChapterIndex order only.
            cursor = openDatabase().query("chapter", null, null, null, null, null,
                    "ChapterIndex");
            while (cursor.moveToNext()) {
                ChapterInfo chapter = new ChapterInfo(cursor);
                chapters.add(chapter);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return chapters;
    }

    public void deleteAll() {
        // Removes every chapter row of this book's database when it is open; other tables are
        // untouched.
        if (openDatabase() != null)
            openDatabase().execSQL("DELETE FROM chapter");
    }
}
