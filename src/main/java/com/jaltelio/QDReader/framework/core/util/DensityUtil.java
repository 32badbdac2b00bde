package com.jaltelio.QDReader.framework.core.util;

import com.jaltelio.QDReader.framework.core.AppHolder;

/**
 * Converts between dp, sp and pixels with the Application's display metrics. The dp and sp to px
 * conversions round to the nearest pixel.
 */
public class DensityUtil {

    private static float density() {
        return AppHolder.getApplication().getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * AppHolder.getApplication().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / AppHolder.getApplication().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
