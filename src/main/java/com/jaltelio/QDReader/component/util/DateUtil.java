/*
 * Provides static date helpers that use the default time zone: a test for whether two millisecond
 * timestamps fall on the same local day, and a year-month formatter.
 */
package com.jaltelio.QDReader.component.util;

import com.android.internal.util.Predicate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public DateUtil() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The argument order does not matter, because the diff bounds reject pairs a full day or more
     * apart before the day indices are compared.
     */
    public static boolean isSameDay(long timestampNext, long timestampPrev) {
        long diff = timestampNext - timestampPrev;
        return diff < 86400000 && diff > -86400000 && getDayIndex(timestampNext) == getDayIndex(timestampPrev);
    }

    /**
     * Counts whole local days since the epoch by shifting the UTC milliseconds by the zone offset
     * at that instant. With a +8 hour offset (28800000 ms), timestamp 57600000 gives (28800000 +
     * 57600000) / 86400000 = 1, while timestamp 0 gives 0. The two are therefore different days
     * although they are only 16 hours apart.
     */
    private static long getDayIndex(long timestamp){
        TimeZone timeZone = TimeZone.getDefault();
        return (timeZone.getOffset(timestamp) + timestamp) / 86400000;
    }

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
     * calls.
     */
    public static String formatYearMonth(long timestamp){
        return new SimpleDateFormat("yyyy-MM").format(new Date(timestamp));
    }
}
