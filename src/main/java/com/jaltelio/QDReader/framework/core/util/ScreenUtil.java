package com.jaltelio.QDReader.framework.core.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.jaltelio.QDReader.framework.core.AppHolder;

import java.util.Locale;

/**
 * Screen, system bar and locale facts, read from the Application's resources at call time.
 */
public class ScreenUtil {

    /**
     * A screen at least this much taller than wide (18:9 and up) counts as a full-screen device.
     */
    private static final float FULL_SCREEN_RATIO = 1.97f;

    private static Resources res() {
        return AppHolder.getApplication().getResources();
    }

    private static int dimen(String name) {
        int id = res().getIdentifier(name, "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        return dimen("status_bar_height");
    }

    /**
     * 0 when the device has no navigation bar.
     */
    public static int getNavigationBarHeight() {
        return hasNavigationBar() ? dimen("navigation_bar_height") : 0;
    }

    /**
     * A device without both hardware menu and back keys draws a navigation bar.
     */
    public static boolean hasNavigationBar() {
        boolean menuKey = ViewConfiguration.get(AppHolder.getApplication()).hasPermanentMenuKey();
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !menuKey && !backKey;
    }

    /**
     * 0 in portrait (or square), 1 in landscape.
     */
    public static int getScreenOrientation() {
        return res().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static boolean isTablet() {
        return (res().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Immersive (sticky) system bars exist from Android 4.4 on.
     */
    public static boolean isImmersiveEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True for a tall screen (18:9 or taller), where the reader keeps the system bars instead
     * of hiding them.
     */
    public static boolean isFullScreenDevice() {
        DisplayMetrics dm = res().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= FULL_SCREEN_RATIO;
    }

    /**
     * Runtime permissions are asked for from Android 6.0 on.
     */
    public static boolean needCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * "tw" for traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script), else "cn".
     */
    public static String getLanguage() {
        Locale locale = res().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || (Build.VERSION.SDK_INT >= 21 && "Hant".equals(locale.getScript()))) {
            return "tw";
        }
        return "cn";
    }
}
