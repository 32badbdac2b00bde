package com.jaltelio.QDReader.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    /** Simple class names of the activities at the top and bottom of this app's tasks. */
    public static List<String> getRunningActivities(Context context) {
        List<String> names = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.topActivity != null) {
                    names.add(info.topActivity.getShortClassName().substring(info.topActivity.getShortClassName().lastIndexOf('.') + 1));
                }
                if (info.baseActivity != null) {
                    names.add(info.baseActivity.getShortClassName().substring(info.baseActivity.getShortClassName().lastIndexOf('.') + 1));
                }
            }
        }
        return names;
    }
}
