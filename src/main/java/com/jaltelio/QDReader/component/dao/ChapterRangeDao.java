/*
 * Writes and reads the same chapter table as ChapterDao, but through ReadingRange objects that
 * also carry StartPoint and EndPoint columns. insertChapters adds a batch of rows with one
 * compiled statement inside a single transaction. queryChapters rebuilds ReadingRange objects in
 * volume order, and deleteAll empties the table.
 */
package com.jaltelio.QDReader.component.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class ChapterRangeDao extends BookmarkDbBase {
    public ChapterRangeDao(long userId, long bookId) {
        super(userId, bookId);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public boolean insertChapters(ArrayList<ReadingRange> lstRanges) {
        SQLiteStatement sqlIns = null;
        try {
            String sql = "insert OR IGNORE into chapter (ChapterId," +
                    "ChapterName,IsVip," +
                    "Price,UpdateTime,WordsCount," +
                    "VolumeCode,ExpiredTime,ShowOrder,ChapterIndex,Size,StartPoint,EndPoint) "
                    + " values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // A null or empty list writes nothing and returns true.
            if (lstRanges != null && lstRanges.size() > 0) {
                sqlIns = openDatabase().compileStatement(sql);
                // One transaction covers the batch, so an exception in any row rolls back all of
                // them and the method returns false.
                openDatabase().beginTransaction();
                for (int i = 0; i < lstRanges.size(); i++) {
                    ReadingRange range = (ReadingRange) lstRanges.get(i);
                    sqlIns.bindLong(1, range.chapterId);
                    sqlIns.bindString(2, range.chapterName);
                    sqlIns.bindLong(3, range.vipFlag);
                    sqlIns.bindLong(4, range.price);
                    sqlIns.bindLong(5, range.updateTime);
                    sqlIns.bindLong(6, range.wordsCount);

                    String volumeCode = range.volumeCode;
                    // bindString rejects null, so a missing volumeCode is stored as an empty
                    // string instead of failing the batch; chapterName gets no such substitution.
                    if(volumeCode == null){
                        volumeCode = "";
                    }
                    sqlIns.bindString(7, volumeCode);
                    sqlIns.bindLong(8, range.expiredTime);
                    sqlIns.bindLong(9, range.showOrder);
                    sqlIns.bindLong(10, range.chapterIndex);
                    sqlIns.bindDouble(11, range.size);

                    // Start and end points are stored alongside the chapter so that ReadingRange
                    // can restore them when rows are read back.
                    sqlIns.bindLong(12, range.getStartPoint());
                    sqlIns.bindLong(13, range.getEndPoint());

                    long rowId = sqlIns.executeInsert();
                    // A row ignored because the chapter already exists is skipped, and the rest of
                    // the batch is still written.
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
            // The transaction is ended before the statement is closed, and an exception from
            // endTransaction is only logged.
            try {
                openDatabase().endTransaction();
            } catch (Exception ex) {
                Logger.exception(ex);
            }
            if (sqlIns != null)
                sqlIns.close();
        }
    }

    public ArrayList<ReadingRange> queryChapters() {
        ArrayList<ReadingRange> chapters = new ArrayList<ReadingRange>();
        Cursor cursor = null;
        try {
            // Uses the same ordering as ChapterDao.queryChapters: IsVip, VolumeCode, ShowOrder,
            // then ChapterId. A failed read returns the ranges collected so far.
            cursor = openDatabase().query("chapter", null, null, null, null, null,
                    "IsVip,VolumeCode,ShowOrder,ChapterId");
            while (cursor.moveToNext()) {
                ReadingRange chapter = new ReadingRange(cursor);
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
        // Clears all chapter rows of this book's database, whether they were written with or
        // without range points.
        if (openDatabase() != null)
            openDatabase().execSQL("DELETE FROM chapter");
    }
}
