package com.qq.reader.liveshow.utils;

import java.math.BigDecimal;

/** Number texts of the live pages. */
public class StringUtils {
    /** The value with at most one decimal, rounded half up, without a trailing ".0": 2.54 gives "2.5", 3.0 gives "3". */
    public static String fixString(double value) {
        BigDecimal rounded = new BigDecimal(Double.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP);
        String text = rounded.toPlainString();
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
