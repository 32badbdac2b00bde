/*
 * Decides whether periodic requests are due, using last-request timestamps stored as strings in
 * QDConfig settings. Each timed check reads its timestamp, treating a missing or unparsable value
 * as 0. It returns true when the stored time falls on another calendar day, when its interval has
 * passed (five minutes for config and check-in, four hours for R1 and push host), or when the
 * stored time is not before now. The set*RequestTime methods write the current time, or "0" when
 * reset is true, and the reset* wrappers pass false. shouldRequestDailyReading uses day, site,
 * network and reopen settings instead, and isMessageConfigDue uses elapsed time only.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestThrottle {
    /**
     * Intervals in milliseconds: 60,000, 300,000 and 14,400,000.
     */
    private static final long ONE_MINUTE = 1000 * 60;
    private static final long FIVE_MINUTES = ONE_MINUTE * 5;
    private static final long FOUR_HOURS = ONE_MINUTE * 60 * 4;

    public RequestThrottle() {
        // never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Formats in the device's default time zone, so day comparisons follow local midnight: 23:59
     * and 00:01 on adjacent days give different strings. A fresh SimpleDateFormat per call avoids
     * sharing that non-thread-safe class.
     */
    public static String formatDate(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        return format1.format(new Date(time));
    }

    /**
     * A missing setting reads as "0", whose 1970 date differs from today, so the result is true.
     * Example: stored 09:00 and now 12:00 on the same day gives false; at 13:00 four hours have
     * passed, giving true. A stored time ahead of now, as after the clock is set back, also gives
     * true.
     */
    public static boolean shouldRequestR1() {
        String lastRequestTime = QDConfig.getInstance().GetSetting("SettingLastR1RequestTime", "0");
        long lastRequestMillis = 0;
        try {
            lastRequestMillis = Long.parseLong(lastRequestTime);
        } catch (Exception ex) {
            // A non-numeric setting is logged and left at 0, which again makes the check true.
            Logger.exception(ex);
        }
        return !formatDate(lastRequestMillis).equalsIgnoreCase(formatDate(System.currentTimeMillis()))
                || (lastRequestMillis + FOUR_HOURS) <= System.currentTimeMillis()
                || lastRequestMillis >= System.currentTimeMillis();
    }

    /**
     * Same rule as shouldRequestR1, with a five-minute window instead of four hours.
     */
    public static boolean shouldRequestConfig() {
        String lastRequestTime = QDConfig.getInstance().GetSetting("SettingLastGetConfRequestTime", "0");
        long lastRequestMillis = 0;
        try {
            lastRequestMillis = Long.parseLong(lastRequestTime);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return !formatDate(lastRequestMillis).equalsIgnoreCase(formatDate(System.currentTimeMillis()))
                || lastRequestMillis + FIVE_MINUTES <= System.currentTimeMillis()
                || lastRequestMillis >= System.currentTimeMillis();
    }


    /**
     * No time window applies once today's request is recorded; the later branches test site id,
     * network state and the reopen flag in that order. The day test comes first, so the first call
     * of a new day returns true even offline. The stored sid defaults to "-1" and the site setting
     * to "0", so without setDailyReadingSid the site test returns true. The network branch gives
     * false only when no network is available and the type name is not "wifi". The reopen flag
     * gives true for any value other than "false".
     */
    public static boolean shouldRequestDailyReading() {
        // 某天的第一次请求返回 true
        String lastRequestTime = QDConfig.getInstance().GetSetting("SettingLastDailyReadingRequestTime", "0");
        // 结果是否在当前网站
        String lastRequestSid = QDConfig.getInstance().GetSetting("SettingLastDailyReadingRequestSid", "-1");
        long lastRequestMillis = 0;
        try {
            lastRequestMillis = Long.parseLong(lastRequestTime);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        if (!formatDate(lastRequestMillis).equalsIgnoreCase(formatDate(System.currentTimeMillis()))) {
            // 如果上次请求不是今天，则需要更新
            QDConfig.getInstance().SetSetting("SettingFirstDailyReadingRequestToday", "1");
            return true;
        } else if (!lastRequestSid.equals(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"))) {
            // 如果上次返回的结果不在当前站点，则重新请求
            return true;
        } else if (!NetworkUtils.isNetworkAvailable()
                && !NetworkUtils.getNetworkTypeName().equalsIgnoreCase("wifi")) {
            // 如果没有网络且不是Wifi，则不请求
            return false;
        } else {
            // 如果是重新打开 app，则要请求，否则不需要请求
            return !QDConfig.getInstance().GetSetting("SettingReOpenApp", "true").equals("false");
        }
    }

    /**
     * 上次每日签到时间
     */
    public static boolean shouldRequestCheckIn() {
        // Same day, five-minute and future-time rule as shouldRequestConfig, on its own setting
        // key.
        String lastRequestTime = QDConfig.getInstance().GetSetting("SettingLastCheckInRequestTime", "0");
        long lastRequestMillis = 0;
        try {
            lastRequestMillis = Long.parseLong(lastRequestTime);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return !formatDate(lastRequestMillis).equalsIgnoreCase(formatDate(System.currentTimeMillis()))
                || lastRequestMillis + FIVE_MINUTES <= System.currentTimeMillis()
                || lastRequestMillis >= System.currentTimeMillis();
    }

    /**
     * 获取最新推送服务器域名
     */
    public static boolean shouldRequestPushHost() {
        // Same day, four-hour and future-time rule as shouldRequestR1, on its own setting key.
        String lastRequestTime = QDConfig.getInstance().GetSetting("SettingLastGetPushHostRequestTime", "0");
        long lastRequestMillis = 0;
        try {
            lastRequestMillis = Long.parseLong(lastRequestTime);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return !formatDate(lastRequestMillis).equalsIgnoreCase(formatDate(System.currentTimeMillis()))
                || lastRequestMillis + FOUR_HOURS <= System.currentTimeMillis()
                || lastRequestMillis >= System.currentTimeMillis();
    }

    /**
     * Passes false, which stores the current time rather than "0"; writing "0" takes
     * setR1RequestTime(true).
     */
    public static void resetR1RequestTime() {
        setR1RequestTime(false);
    }

    /**
     * true writes "0", so the next shouldRequestR1 returns true; false records now and starts a
     * new four-hour window.
     */
    public static void setR1RequestTime(boolean reset) {
        if (reset) {
            QDConfig.getInstance().SetSetting("SettingLastR1RequestTime", "0");
        } else {
            QDConfig.getInstance().SetSetting("SettingLastR1RequestTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Like resetR1RequestTime, this records the current time rather than clearing it.
     */
    public static void resetConfigRequestTime() {
        setConfigRequestTime(false);
    }

    public static void resetDailyReadingRequestTime() {
        setDailyReadingRequestTime(false);
    }

    public static void resetCheckInRequestTime() {
        setCheckInRequestTime(false);
    }

    public static void setCheckInRequestTime(boolean reset) {
        if (reset) {
            QDConfig.getInstance().SetSetting("SettingLastCheckInRequestTime", "0");
        } else {
            QDConfig.getInstance().SetSetting("SettingLastCheckInRequestTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void setConfigRequestTime(boolean reset) {
        if (reset) {
            QDConfig.getInstance().SetSetting("SettingLastGetConfRequestTime", "0");
        } else {
            QDConfig.getInstance().SetSetting("SettingLastGetConfRequestTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void setDailyReadingRequestTime(boolean reset) {
        if (reset) {
            QDConfig.getInstance().SetSetting("SettingLastDailyReadingRequestTime", "0");
        } else {
            QDConfig.getInstance().SetSetting("SettingLastDailyReadingRequestTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * shouldRequestDailyReading compares this value with SettingSiteTypeId; any difference makes
     * it return true.
     */
    public static void setDailyReadingSid(String sid) {
        QDConfig.getInstance().SetSetting("SettingLastDailyReadingRequestSid", sid);
    }

    public static void resetPushHostRequestTime() {
        setPushHostRequestTime(false);
    }

    public static void setPushHostRequestTime(boolean reset) {
        if (reset) {
            QDConfig.getInstance().SetSetting("SettingLastGetPushHostRequestTime", "0");
        } else {
            QDConfig.getInstance().SetSetting("SettingLastGetPushHostRequestTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Elapsed time only, with no day boundary: a stored time ahead of now gives a negative
     * difference and false. Example: a stored 0 is due at once; a stored 10:00 becomes due at
     * 14:00.
     */
    public static boolean isMessageConfigDue() {
        String lastRequestTime = QDConfig.getInstance().GetSetting("SettingLastMessageConfigRequestTime", "0");
        long lastRequestMillis = 0;
        try {
            lastRequestMillis = Long.parseLong(lastRequestTime);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return System.currentTimeMillis() - lastRequestMillis >= FOUR_HOURS;
    }

    /**
     * Storing "0" makes the next isMessageConfigDue return true.
     */
    public static void resetMessageConfigRequestTime() {
        QDConfig.getInstance().SetSetting("SettingLastMessageConfigRequestTime", "0");
    }
}
