package com.jaltelio.QDReader.framework.core.util;

/**
 * dp to pixel conversion, as DensityUtil does it.
 */
public class DpUtil {

    public static int dipToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
