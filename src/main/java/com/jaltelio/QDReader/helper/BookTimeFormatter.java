/*
 * Builds the readable reading-progress, last-read, update-time and read-status labels for
 * bookshelf items, from epoch-millisecond timestamps and the current clock. fillBookTimeLabels
 * writes its results straight into the ShelfBookItem's text fields, while formatAddedTime and
 * formatReadStatus return a string. Elapsed time is bucketed into minutes, hours and days, plus
 * 30-day months for the last-read label only. Each label is a whole count followed by a localized
 * suffix string.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;

import java.text.DecimalFormat;

public class BookTimeFormatter {
    public BookTimeFormatter() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null book is ignored. The method mutates readPercentText, author, lastReadTimeText and
     * updateTimeText in place; the context supplies the suffix and placeholder strings.
     */
    public static void fillBookTimeLabels(Context context, ShelfBookItem book) {
        if (book == null) {
            return;
        }

        // readPercent is a fraction: 0.1234 becomes 12.34 and then the text "12.34%", and 1.0
        // gives "100.00%".
        float fProgress = 100 * book.readPercent;
        DecimalFormat df = new DecimalFormat("0.00");

        book.readPercentText = df.format(fProgress) + "%";
        if (book.readPercentText == null) {
            book.readPercentText = "";
        }

        // A null or empty author is replaced by the R.string.yiming placeholder.
        if (book.author == null || book.author.length() <= 0) {
            book.author = context.getString(R.string.yiming);
        }

        // Negative differences, from timestamps in the future, fall into the first bucket.
        long diff = System.currentTimeMillis() - book.lastReadTime;
        long updateDiff = System.currentTimeMillis() - book.updateTime;
        if (diff < 60000) {
            book.lastReadTimeText = context.getString(R.string.yifenzhong_nei);
        } else if (diff < 3600000) {
            // Division truncates: 150000 ms gives 2, not 2.5, before the minutes suffix is
            // appended.
            long l = diff / 60000;
            book.lastReadTimeText = (l + context.getString(R.string.fenzhong_qian));
        } else if (diff < 86400000) {
            long l = diff / 3600000;
            book.lastReadTimeText = (l + context.getString(R.string.xiaoshi_qian));
        } else if (diff < 2592000000L) {
            long l = diff / 86400000;
            book.lastReadTimeText = (l + context.getString(R.string.tianqian));
        } else {
            // Ages of 30 days and more count months of 30 days each, so 65 days gives 2.
            long l = diff / 2592000000L;
            book.lastReadTimeText = (l + context.getString(R.string.yueqian));
        }

        if (updateDiff < 60000) {
            book.updateTimeText = context.getString(R.string.yifenzhong_nei);
        } else if (updateDiff < 3600000) {
            long l = updateDiff / 60000;
            book.updateTimeText = (l + context.getString(R.string.fenzhong_qian));
        } else if (updateDiff < 86400000) {
            long l = updateDiff / 3600000;
            book.updateTimeText = l + context.getString(R.string.xiaoshi_qian);
        } else if (updateDiff < 2592000000L) {
            // Only up to 7 whole days shows a count. Ages of 8 to 29 days give an empty label, as
            // do ages of 30 days or more below.
            long l = updateDiff / 86400000;
            if (l <= 7) {
                book.updateTimeText = (l + context.getString(R.string.tianqian));
            } else {
                book.updateTimeText = "";
            }
        } else {
            book.updateTimeText = "";
        }

        // Checked last because an unset read time of 0 would already have produced a huge month
        // count above; this overrides it with an empty label.
        if (book.lastReadTime == 0) {
            book.lastReadTimeText = ("");
        }
    }

    /**
     * Uses the same buckets as the update label: ages under 8 days show a count, while older ages
     * and an updateTime of 0 return an empty string.
     */
    public static String formatAddedTime(Context context, BookShelfItem book) {
        String timePassed = "";
        if (book.getUpdateTime() == 0) {
            timePassed = "";
        } else {
            long diff = System.currentTimeMillis() - book.getUpdateTime();
            if (diff < 60000) {
                timePassed = context.getString(R.string.yifenzhong_nei);
            } else if (diff < 3600000) {
                long l = diff / 60000;
                timePassed = l + context.getString(R.string.fenzhong_qian);
            } else if (diff < 86400000) {
                long l = diff / 3600000;
                timePassed = l + context.getString(R.string.xiaoshi_qian);
            } else if (diff < 2592000000L) {
                long l = diff / 86400000;
                if (l <= 7) {
                    timePassed = l + context.getString(R.string.tianqian);
                } else {
                    timePassed = "";
                }
            }
        }

        return timePassed;
    }

    /**
     * Picks one status label. With no read time or no read chapter, it returns R.string.wei_du; a
     * positive unreadChapter gives that count plus a suffix. When the read chapter has reached the
     * last chapter of a book whose type starts with "qd", the label depends on bookStatus matching
     * R.string.lianzai or R.string.wanben, and any other status returns an empty string. Every
     * remaining case returns R.string.yiduwan.
     */
    public static String formatReadStatus(Context context, ShelfBookItem bookInfo) {
        String readTime = "";
        if (bookInfo.lastReadTime == 0 || bookInfo.readChapterId == 0) {
            readTime = context.getString(R.string.wei_du);
        } else {
            if (bookInfo.unreadChapter > 0) {
                readTime = bookInfo.unreadChapter + context.getString(R.string.zhang_wei_du);
            } else if (bookInfo.readChapterId >= bookInfo.lastChapterId && bookInfo.bookType.startsWith("qd")) {
                if (context.getString(R.string.lianzai).equals(bookInfo.bookStatus)) {
                    readTime = context.getString(R.string.read_lastest_chapters);
                } else if (context.getString(R.string.wanben).equals(bookInfo.bookStatus)) {
                    readTime = context.getString(R.string.yiduwan);
                }
            } else {
                readTime = context.getString(R.string.yiduwan);
            }
        }

        return readTime;
    }
}
