package com.jaltelio.QDReader.framework.core.util;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.format.FormatUtils;

import java.util.Date;
import java.util.Locale;

/**
 * String tests and display formats. Null counts as empty everywhere; the formats are those of
 * FormatUtils.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    /**
     * Two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True only for a non-empty run of the digits 0-9 (no sign), so Integer.valueOf may still
     * overflow on very long input.
     */
    public static boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * How many times sub occurs in s, counting non-overlapping matches.
     */
    public static int countOccurrences(String s, String sub) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int index = s.indexOf(sub);
        while (index >= 0) {
            count++;
            index = s.indexOf(sub, index + sub.length());
        }
        return count;
    }

    /**
     * yyyy-MM-dd of a millisecond time.
     */
    public static String formatDate(long time) {
        return FormatUtils.formatDate(new Date(time));
    }

    public static String formatDate(Date date) {
        return FormatUtils.formatDate(date);
    }

    /**
     * yyyy-MM-dd HH:mm of a millisecond time.
     */
    public static String formatDateTime(long time) {
        return FormatUtils.formatDateTime(time);
    }

    /**
     * One decimal place.
     */
    public static String formatFloat(float f) {
        return String.format(Locale.US, "%.1f", f);
    }

    /**
     * A digit string with thousands separators; a null string gives "".
     */
    public static String formatNumber(String number) {
        return number == null ? "" : FormatUtils.formatThousands(number);
    }

    public static String formatNumber(long number) {
        return formatNumber(String.valueOf(number));
    }

    /**
     * A word count with its unit, in wan above 10000.
     */
    public static String formatCount(int count) {
        return FormatUtils.formatCount(count);
    }
}
