/*
 * Stores two integer display flags, night mode and eye protection, as strings in QDConfig
 * settings; an unset flag reads as 0, and a stored non-numeric value makes the getter throw
 * NumberFormatException.
 */
package com.jaltelio.QDReader.component.app;

import com.jaltelio.QDReader.core.config.QDConfig;

public class DisplaySettings {
    public static int getNightMode() {
        return Integer.parseInt(QDConfig.getInstance().GetSetting("SettingIsNight", "0"));
    }

    public static void setNightMode(int mode) {
        QDConfig.getInstance().SetSetting("SettingIsNight", "" + mode);
    }

    public static int getEyeProtection() {
        return Integer.parseInt(QDConfig.getInstance().GetSetting("SettingIsEyeProtection", "0"));
    }

    public static void setEyeProtection(int mode) {
        QDConfig.getInstance().SetSetting("SettingIsEyeProtection", String.valueOf(mode));
    }

}
