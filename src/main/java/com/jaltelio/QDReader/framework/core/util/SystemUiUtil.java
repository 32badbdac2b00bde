package com.jaltelio.QDReader.framework.core.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars of the reader's windows, as AnimationHelper does.
 */
public class SystemUiUtil {

    /**
     * Hides the status and navigation bars of the window whose decor view this is. nightMode does
     * not change how.
     */
    public static void applyImmersiveMode(View decorView, Activity activity, boolean nightMode) {
        AnimationHelper.hideSystemUI(decorView);
    }

    public static void hideNavigationBar(View decorView) {
        AnimationHelper.hideSystemUI(decorView);
    }
}
