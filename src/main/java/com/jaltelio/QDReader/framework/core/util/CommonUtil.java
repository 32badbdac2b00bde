package com.jaltelio.QDReader.framework.core.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Small helpers: the toast tag (see ToastHelper.getToastTag) and country codes.
 */
public class CommonUtil {

    public static String getToastTag(Context context) {
        return ToastHelper.getToastTag(context);
    }

    /**
     * True for any dialling code other than mainland China's ("+86" or "86"); an empty code
     * counts as domestic.
     */
    public static boolean isForeignCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        String code = countryCode.trim();
        return !("+86".equals(code) || "86".equals(code));
    }
}
