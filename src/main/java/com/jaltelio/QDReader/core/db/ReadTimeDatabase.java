/*
 * Keeps one SQLite database per user directory for reading-time statistics and hands out cached
 * instances keyed by calendar date. getForDate formats the timestamp as a yyyyMMdd integer and
 * stores the daily table name in the static statisticTable field. It then reuses or builds the
 * instance for that date. The constructor opens the file "ReadingStatistic", and createTables adds
 * that day's table plus two summary tables. closeAll shuts every cached instance and empties the
 * cache.
 */
package com.jaltelio.QDReader.core.db;

import android.util.SparseArray;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.db.BaseDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReadTimeDatabase extends BaseDatabase {
    /**
     * Cache of open instances keyed by the yyyyMMdd integer. Every access goes through a lock on
     * this object.
     */
    private static final SparseArray<ReadTimeDatabase> instances = new SparseArray<>();

    /**
     * Shared by all instances and overwritten by each getForDate call. It must be set before a
     * constructor runs, because the daily table name is read into createTableSql during field
     * initialisation.
     */
    private static String statisticTable;

    /**
     * A time of zero or less means now. The cache key is the date alone, so userId only picks the
     * directory when a new instance has to be built for that date.
     */
    public static ReadTimeDatabase getForDate(long userId, long time) {
        synchronized (instances) {
            if (time <= 0)
                time = System.currentTimeMillis();
            int date = Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date(time)));
            statisticTable = "reading" + date;
            ReadTimeDatabase instance = instances.get(date);
            // A cached entry is replaced when it never opened or has since been closed, so after
            // closeAll or a failed open the next call reopens it.
            if (instance == null || instance.database == null
                    || !instance.database.isOpen()) {
                instance = new ReadTimeDatabase(userId);
                instances.put(date, instance);
            }
            return instance;
        }
    }

    // Uses the table name of the date this instance was created for.
    private final String createTableSql = String.format("create table if not exists %1$s(BookId integer,QDBookId integer,BookName text,StartTime integer,TotalTime integer);", statisticTable);
    /**
     * Per-book reading totals keyed by ReadDate. The table is created alongside each daily table.
     */
    private final String bookReadTimeSql = "create table if not exists book_read_time(BookId integer,QDBookId integer,BookName text,ReadDate integer,TotalTime integer);";
    private final String totalReadTimeSql = "create table if not exists total_read_time(ReadDate integer,TotalTime integer,ShelfBookTime integer)";

    /**
     * The per-user directory is the user data path with the numeric id appended directly, and it
     * is created on first use before the file is opened.
     */
    private ReadTimeDatabase(long userId) {
        File dir = new File(PathConfig.getUserDataPath() + userId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        openDatabase(new File(dir, "ReadingStatistic"));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void upgrade() {

    }

    @Override
    protected void create() {
        createTables();
    }

    @Override
    protected void createTables() {
        if (database != null) {
            try {
                // All three tables are created in one transaction. If any statement throws, the
                // exception is logged and the transaction ends without being marked successful.
                database.beginTransaction();
                database.execSQL(createTableSql);
                database.execSQL(bookReadTimeSql);
                database.execSQL(totalReadTimeSql);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the name set by the most recent getForDate call, for any user or instance.
     */
    public static String getTableName() {
        return statisticTable;
    }

    public static void closeAll() {
        synchronized (instances) {
            for (int i = 0; i < instances.size(); i++) {
                ReadTimeDatabase instance = instances.valueAt(i);
                if (instance.database != null) {
                    try {
                        instance.database.close();
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
            // Clearing the map after closing means later getForDate calls build fresh instances
            // rather than finding closed ones.
            instances.clear();
        }
    }
}
