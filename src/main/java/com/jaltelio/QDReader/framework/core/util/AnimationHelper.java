package com.jaltelio.QDReader.framework.core.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the system bars (status and navigation) of a window through its decor view.
 * Hiding uses sticky immersive mode where the platform has it (4.4+), so a swipe shows the bars
 * for a moment only; the layout flags keep the content laid out under the bars either way, so
 * it does not jump.
 */
public class AnimationHelper {

    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    public static void hideSystemUI(View decorView) {
        if (decorView == null) {
            return;
        }
        int flags = LAYOUT_FLAGS | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void showSystemBars(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(LAYOUT_FLAGS);
        }
    }

    /**
     * Hides the bars when fullScreen is true, else shows them.
     */
    public static void setFullScreen(View decorView, Activity activity, boolean fullScreen) {
        if (fullScreen) {
            hideSystemUI(decorView);
        } else {
            showSystemBars(decorView);
        }
    }

    /**
     * Leaves full screen: clears the window's full-screen flag and shows the bars with the normal
     * layout.
     */
    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
