/*
 * Measures how long each page stays on screen and stores and reports the totals per day.
 * accumulateTime runs on each page turn: it adds the time since the last turn, capped at
 * MAX_COST_TIME, to a running total. On a day change it flushes the total and moves readStartTime
 * to today's midnight. checkAndReport saves the total in ReadTimeStore under readStartTime, then
 * posts all stored records for that start time when the day changed, the total reached three
 * minutes, or 30 rows exist. onPause counts the last page and saves, then blocks accumulation
 * until onResume resets both start times.
 */
package com.jaltelio.QDReader.component.bll;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ReadingTimeRecord;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.component.util.DateUtil;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.framework.core.codec.ByteEncoder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 用于上报用户阅读时间
 */
public class ReadingTimeTracker
{

    /**
     * Three minutes in milliseconds. It caps the time one page can add, so a page left open for 10
     * minutes adds only 180000 ms, and it is also the total that forces a report.
     */
    public static final long MAX_COST_TIME = 3 * 60 * 1000;

    private int bookId;
    private long itemId;
    private String bookKey;
    private int sourceType; // 0 起点，1 其他

    private long readStartTime; // 今天的阅读阅读零点，或者打开阅读页的时间
    private long pageStartTime; // 阅读每一页的开始时间
    /**
     * Milliseconds read since the last checkAndReport, which resets it to 0.
     */
    private long totalReadTime;

    /**
     * Set by onPause so that page turns between a pause and the next resume add nothing.
     */
    private boolean paused;

    private Context context; // 引用了会destroy的对象，onDestroy时置空

    public ReadingTimeTracker(Context context, ShelfBookItem bookItem)
    {
        super();
        if (bookItem == null)
        {
            throw new RuntimeException("bookItem is null");
        }
        this.context = context;
        readStartTime = System.currentTimeMillis();
        pageStartTime = readStartTime;
        sourceType = bookItem.bookType.equalsIgnoreCase("qd") ? 0 : 1;
        bookId = bookItem.bookId;
        // For books of type qd this is qdBookId, otherwise bookId; it goes with bookId and bookKey
        // into each ReadingTimeRecord.
        itemId = sourceType == 0 ? bookItem.qdBookId : bookItem.bookId;
        bookKey = bookItem.bookName;
        Logger.d("DailyReadingTimeStatistic init mReadStartTime:" + formatTime(readStartTime));
    }

    /**
     * 阅读翻页时，调用一下
     */
    public void accumulateTime()
    {
        if (paused)
        {
            return;
        }
        // Example: previous turn at 10:00:00 and this one at 10:01:30 adds 90000 ms. A 5-minute
        // gap adds only 180000 ms.
        long cost = Math.min(System.currentTimeMillis() - pageStartTime, MAX_COST_TIME);
        totalReadTime += cost;
        pageStartTime = System.currentTimeMillis();

        Logger.d("DailyReadingTimeStatistic time mTotalTime:" + totalReadTime + " mPageStartTime:"
                + formatTime(pageStartTime));

        // Compared against readStartTime, not pageStartTime, so the first turn after midnight
        // flushes the earlier day's total, including this turn's time, before rebasing.
        if (!DateUtil.isSameDay(System.currentTimeMillis(), readStartTime))
        {
            startNewDay();
        }
    }

    private void startNewDay()
    {
        // Saves and reports under the old readStartTime before it is moved, so that time stays
        // with the old day's rows.
        checkAndReport(true);
        // Builds midnight of the current local day; rows saved for the rest of the day are keyed
        // by this value.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        readStartTime = cal.getTimeInMillis();
        Logger.d("DailyReadingTimeStatistic changeDay mReadStartTime:" + formatTime(readStartTime));
    }

    /**
     * 如果需要，则上报数据
     */
    private void checkAndReport(boolean changeDay)
    {
        Logger.d("DailyReadingTimeStatistic checkReport mTotalTime:" + totalReadTime);
        ReadingTimeRecord book = new ReadingTimeRecord(bookId, itemId, bookKey);
        book.startTime = readStartTime;
        // 最多记一天的时长
        book.totalTime = totalReadTime > 86400000L ? 86400000L : totalReadTime;

        // Saved before the row count below is read, so this record counts toward the limit of 30.
        ReadTimeStore.saveReadTime(readStartTime, book);

        boolean needReport =
                changeDay || (totalReadTime >= MAX_COST_TIME) || ReadTimeStore.countReadRows(readStartTime) >= 30L;
        if (needReport)
        { // 跨天、阅读超过三分钟或记录达到30条时，上报
            reportReadingTime();
        }
        // Reset whether or not a report was sent, since the time is already in the stored row.
        totalReadTime = 0;
    }

    private void reportReadingTime()
    {
        // Kept in a final local because readStartTime can be rebased before the asynchronous
        // callback runs, and the callback must clear the rows for the start time that was sent.
        final long readStart = readStartTime;
        ArrayList<ReadingTimeRecord> books = ReadTimeStore.getReadBooks(readStart);
        // Records kept under a start time from another day are dropped here only when none are left to send.
        if (books.isEmpty() && !DateUtil.isSameDay(System.currentTimeMillis(), readStart))
        { // 跨天
            ReadTimeStore.dropReadTable(readStart);
            return;
        }

        Logger.d("DailyReadingTimeStatistic report mReadStartTime:" + formatTime(readStart));

        StringBuilder builder = new StringBuilder(); // 拼成字符串，再压缩成二进制
        for (ReadingTimeRecord b : books)
        {
            // Each record has seven comma-separated fields: the record's qdBookId, a constant 0,
            // sourceType, book name, total time, start time and a fixed activity name.
            builder.append(b.qdBookId).append(",").append("0").append(",").append(
                    sourceType).append(",").append(b.bookName).append(
                    ",").append(b.totalTime).append(",").append(b.startTime).append(
                    ",").append("QDReaderActivity");
            if (books.size() > 1)
            {
                builder.append("^||^");
            }
        }
        // The joined text is turned into bytes with the platform default charset, and ByteEncoder
        // turns those bytes into the string posted as multiPart.
        String records = ByteEncoder.encode(builder.toString().getBytes());

        String url = Urls.getStatisticsDailyReadingUrl();
        QDHttpClient client = new HttpClientBuilder().build();
        ContentValues val = new ContentValues();
        val.put("multiPart", records);// 二进制
        val.put("uid", QDUserManager.getInstance().getGUID());
        val.put("guid", QDUserManager.getInstance().getYWGuid());
        val.put("qimei", AppConfig.getQimei());
        // Uses context.toString() as the first argument, so this needs onDestroy not to have
        // nulled context yet.
        client.postAsyncWithValues(context.toString(), url, val, new HttpCallback()
        {

            @Override
            public void onSuccess(QDHttpResp resp)
            {
                Logger.d("DailyReadingTimeStatistic report success mReadStartTime:" + formatTime(readStart));
                // Once the day has passed since readStart, the whole table for that start time is
                // dropped instead of only its rows being cleared.
                boolean isSameDay = DateUtil.isSameDay(System.currentTimeMillis(), readStart);
                if (isSameDay)
                {
                    ReadTimeStore.clearReadRows(readStart);
                }
                else
                { // 跨天
                    ReadTimeStore.dropReadTable(readStart);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp)
            {
            }
        });
    }

    public void onResume()
    {
        // Starts a new key, so rows saved from now on go under the resume time rather than the
        // previous session's start or today's midnight.
        readStartTime = System.currentTimeMillis();
        pageStartTime = readStartTime;
        paused = false;
        Logger.d("DailyReadingTimeStatistic onResume mReadStartTime:" + formatTime(readStartTime));
    }

    public void onPause()
    {
        // Counts the last page's time first and then always saves a row; a report follows only if
        // one of checkAndReport's conditions holds.
        accumulateTime();
        checkAndReport(false);
        // Set only after saving, because accumulateTime does nothing while paused.
        paused = true;
        Logger.d("DailyReadingTimeStatistic onPause");
    }

    public void onDestroy()
    {
        // Any later pause or page turn that reaches reportReadingTime would call toString on this
        // null, so calls must stop after this.
        context = null;
        Logger.d("DailyReadingTimeStatistic onDestroy");
    }

    private String formatTime(long mills)
    {
        // A new formatter is built on each call; the result only feeds log messages.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "(" + mills + ")" + format.format(new Date(mills));
    }
}
