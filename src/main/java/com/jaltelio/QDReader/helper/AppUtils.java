package com.jaltelio.QDReader.helper;

import android.content.Context;

import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.AppConfig;

/** The app's name and version as shown to the user. */
public class AppUtils {

    private AppUtils() {
    }

    /** The application label. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        return AppConfig.getVersionName();
    }

    /** The donate hint from the cloud settings ("DaShangTips"), "" when none. */
    public static String getTipsText(Context context) {
        String tips = CloudConfig.getInstance().getCloudSetting("DaShangTips");
        return tips == null ? "" : tips;
    }
}
