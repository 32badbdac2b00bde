package com.jaltelio.QDReader.core.config;

/** Reader switches kept in the settings. */
public class ReaderConfig {

    private ReaderConfig() {
    }

    /** The page-curl ("real") flip; on unless the setting "SettingRealFlip" is "0". */
    public static boolean isRealFlipEnabled() {
        return !"0".equals(QDConfig.getInstance().GetSetting("SettingRealFlip", "1"));
    }
}
