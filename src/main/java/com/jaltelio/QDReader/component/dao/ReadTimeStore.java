package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ReadingTimeRecord;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.db.ReadTimeDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The signed-in user's reading time, in ReadTimeDatabase. Each session is a row of the day's
 * table "reading&lt;yyyyMMdd&gt;" until it has been reported; every saved session is also added
 * to the per-book day total (book_read_time) and the day total (total_read_time, with the share
 * spent on books on the shelf), which are kept.
 */
public class ReadTimeStore {

    private ReadTimeStore() {
    }

    private static int day(long time) {
        return Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date(time <= 0 ? System.currentTimeMillis() : time)));
    }

    /** Opens the database of the day of time; afterwards getTableName() is that day's table. */
    private static ReadTimeDatabase open(long time) {
        return ReadTimeDatabase.getForDate(QDUserManager.getInstance().getUserId(), time);
    }

    /** Stores one reading session and adds it to the book's and the day's totals. */
    public static void saveReadTime(long startTime, ReadingTimeRecord record) {
        if (record == null || record.totalTime <= 0) {
            return;
        }
        try {
            ReadTimeDatabase db = open(startTime);
            db.insert(ReadTimeDatabase.getTableName(), null, record.toContentValues());
            String date = String.valueOf(day(startTime));

            Cursor c = db.query("book_read_time", new String[]{"TotalTime"}, "QDBookId=? and ReadDate=?",
                    new String[]{String.valueOf(record.qdBookId), date}, null, null, null);
            boolean hasBook = c != null && c.moveToFirst();
            long bookTotal = hasBook ? c.getLong(0) : 0;
            if (c != null) c.close();
            ContentValues bookValues = new ContentValues();
            bookValues.put("BookId", record.bookId);
            bookValues.put("QDBookId", record.qdBookId);
            bookValues.put("BookName", record.bookName);
            bookValues.put("ReadDate", Integer.valueOf(date));
            bookValues.put("TotalTime", bookTotal + record.totalTime);
            if (hasBook) {
                db.update("book_read_time", bookValues, "QDBookId=? and ReadDate=?",
                        new String[]{String.valueOf(record.qdBookId), date});
            } else {
                db.insert("book_read_time", null, bookValues);
            }

            boolean onShelf = BookShelfManager.getInstance().findBookByBookId(record.qdBookId) != null;
            c = db.query("total_read_time", new String[]{"TotalTime", "ShelfBookTime"}, "ReadDate=?",
                    new String[]{date}, null, null, null);
            boolean hasDay = c != null && c.moveToFirst();
            long total = hasDay ? c.getLong(0) : 0;
            long shelf = hasDay ? c.getLong(1) : 0;
            if (c != null) c.close();
            ContentValues dayValues = new ContentValues();
            dayValues.put("ReadDate", Integer.valueOf(date));
            dayValues.put("TotalTime", total + record.totalTime);
            dayValues.put("ShelfBookTime", shelf + (onShelf ? record.totalTime : 0));
            if (hasDay) {
                db.update("total_read_time", dayValues, "ReadDate=?", new String[]{date});
            } else {
                db.insert("total_read_time", null, dayValues);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** Sessions of that day not yet reported. */
    public static long countReadRows(long startTime) {
        Cursor c = null;
        try {
            ReadTimeDatabase db = open(startTime);
            c = db.query(ReadTimeDatabase.getTableName(), new String[]{"count(*)"}, null, null, null, null, null);
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        } finally {
            if (c != null) c.close();
        }
    }

    public static ArrayList<ReadingTimeRecord> getReadBooks(long startTime) {
        ArrayList<ReadingTimeRecord> list = new ArrayList<>();
        Cursor c = null;
        try {
            ReadTimeDatabase db = open(startTime);
            c = db.query(ReadTimeDatabase.getTableName(), null, null, null, null, null, "StartTime");
            while (c != null && c.moveToNext()) {
                list.add(new ReadingTimeRecord(c));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /** Forgets the day's sessions once they have been reported. */
    public static void clearReadRows(long startTime) {
        try {
            ReadTimeDatabase db = open(startTime);
            db.delete(ReadTimeDatabase.getTableName(), null, null);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** Drops the day's session table (a past day's unreported sessions are not sent). */
    public static void dropReadTable(long startTime) {
        try {
            ReadTimeDatabase db = open(startTime);
            db.execSQL("drop table if exists " + ReadTimeDatabase.getTableName());
            ReadTimeDatabase.closeAll();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** Reading time in ms: today's when todayOnly, else of all days. */
    public static long getTotalReadTime(boolean todayOnly) {
        Cursor c = null;
        try {
            ReadTimeDatabase db = open(System.currentTimeMillis());
            c = db.query("total_read_time", new String[]{"sum(TotalTime)"}, todayOnly ? "ReadDate=?" : null,
                    todayOnly ? new String[]{String.valueOf(day(System.currentTimeMillis()))} : null, null, null, null);
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        } finally {
            if (c != null) c.close();
        }
    }

    /** The book read last (most recent day, then most recently added), if asked only among shelf books. */
    public static ReadingTimeRecord getLatestReadBook(boolean inBookshelf) {
        Cursor c = null;
        try {
            ReadTimeDatabase db = open(System.currentTimeMillis());
            c = db.query("book_read_time", null, null, null, null, null, "ReadDate desc, rowid desc");
            while (c != null && c.moveToNext()) {
                ReadingTimeRecord record = new ReadingTimeRecord(c.getInt(c.getColumnIndex("BookId")),
                        c.getLong(c.getColumnIndex("QDBookId")), c.getString(c.getColumnIndex("BookName")));
                record.totalTime = c.getLong(c.getColumnIndex("TotalTime"));
                if (!inBookshelf || BookShelfManager.getInstance().findBookByBookId(record.qdBookId) != null) {
                    return record;
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /** Sends sessions left from an earlier run: today's are reported later by the reader, older ones dropped. */
    public static void reportReadTime(Context context) {
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        if (countReadRows(yesterday) > 0) {
            dropReadTable(yesterday);
        }
    }
}
