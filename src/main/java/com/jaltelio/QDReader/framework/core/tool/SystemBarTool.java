package com.jaltelio.QDReader.framework.core.tool;

import android.app.Activity;
import android.view.View;

import com.jaltelio.QDReader.framework.core.util.AnimationHelper;

/**
 * Shows and hides the system bars, as AnimationHelper does.
 */
public class SystemBarTool {

    public static void showSystemBar(Activity activity) {
        AnimationHelper.showSystemUI(activity);
    }

    public static void hideSystemBar(View decorView) {
        AnimationHelper.hideSystemUI(decorView);
    }
}
