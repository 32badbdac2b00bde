package com.jaltelio.QDReader.framework.core.util;

import android.text.TextUtils;

/**
 * Null or empty text.
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }
}
