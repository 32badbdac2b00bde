/*
 * Reports screen size and system-bar facts for the Application. Width and height are read from the
 * display metrics at each call, so they follow the current orientation. The status-bar,
 * navigation-bar and tablet checks pass straight through to ScreenUtil.
 */
package com.jaltelio.QDReader.framework.core.util;

import android.app.Activity;
import android.os.Build;

import com.jaltelio.QDReader.framework.core.AppHolder;

/**
 * Screen facts of the device, from the Application's display metrics and ScreenUtil.
 */
public class DeviceUtil {

    public static int getScreenWidth() {
        return AppHolder.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppHolder.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return ScreenUtil.getNavigationBarHeight();
    }

    public static boolean hasNavigationBar(Activity activity) {
        return ScreenUtil.hasNavigationBar();
    }

    public static boolean isTablet() {
        return ScreenUtil.isTablet();
    }

    /**
     * Below Android 4.4, which has no immersive full screen.
     */
    public static boolean isLowVersion() {
        // Always the opposite of ScreenUtil.isImmersiveEnabled, which tests the same KITKAT bound.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
