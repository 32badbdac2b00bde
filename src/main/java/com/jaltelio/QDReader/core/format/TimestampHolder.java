/*
 * Keeps one timestamp in a static field shared by the whole process and read or written through
 * the static getter and setter; instances hold no state.
 */
package com.jaltelio.QDReader.core.format;

import com.android.internal.util.Predicate;

/**
 * 时间戳存储
 *
 */
public class TimestampHolder {
    /**
     * 时间戳
     */
    private static long timestamp;

    public TimestampHolder() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 时间戳
     *
     * @return
     */
    public static long getTimestamp() {
        // Returns 0 until setTimestamp is first called.
        return timestamp;
    }

    /**
     * 时间戳
     *
     * @param timestamp
     */
    public static void setTimestamp(long timestamp) {
        TimestampHolder.timestamp = timestamp;
    }
}
