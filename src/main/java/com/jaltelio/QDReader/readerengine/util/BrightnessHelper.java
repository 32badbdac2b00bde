package com.jaltelio.QDReader.readerengine.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

/**
 * Screen brightness of the reader window. Levels are percentages (0 to 100), the scale of the
 * reader's brightness setting; the system's 0 to 255 level is converted to it.
 */
public class BrightnessHelper {
    /** The window's brightness: 0 the reader's own level, 1 the system's. */
    public int brightnessFlag;

    public boolean isAutoBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public int getSystemBrightness(Context context) {
        int level = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return level * 100 / 255;
    }

    /**
     * The reader's saved level.
     */
    public int getSavedBrightness() {
        return QDReaderUserSetting.getInstance().getBrightness();
    }

    /**
     * Sets the window to level percent; at least 1 percent, so the screen never goes black.
     */
    public void applyBrightness(Activity activity, int level) {
        brightnessFlag = 0;
        setWindowBrightness(activity, Math.max(1, Math.min(100, level)) / 100f);
    }

    /**
     * Hands the window's brightness back to the system.
     */
    public void useSystemBrightness(Activity activity) {
        brightnessFlag = 1;
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private void setWindowBrightness(Activity activity, float value) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        activity.getWindow().setAttributes(lp);
    }
}
