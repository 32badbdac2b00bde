/*
 * Turns one entry of the ClientLocalNotify2 array into an alarm. load reads the User flags and the
 * entry at the given index into the reused condition, then, if shouldNotify accepts the user,
 * scheduleAlarm builds a Calendar from the notify type and registers it with TaskAlarmHelper under
 * an action string derived from NotifyId. LocalNotifyManager calls shouldNotify again and reads
 * getCondition when the alarm fires, so those results depend on load having run first.
 */
package com.jaltelio.QDReader.bll;

import android.app.AlarmManager;
import android.content.Context;

import com.jaltelio.QDReader.bll.helper.TaskAlarmHelper;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.entity.LocalNotifyCondition;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one ClientLocalNotify2 entry into reused LocalNotifyCondition fields: title=NotifyId,
 * subTitle=Target, status=NotifyType, coverUrl=NotifyDate, actionUrl=NotifyTime, time=NotifyDelay.
 */
public class LocalNotifyScheduler {
    private LocalNotifyCondition condition = new LocalNotifyCondition();
    /**
     * Rebuilt on every scheduleAlarm call; seconds and milliseconds keep the values they had at
     * that moment.
     */
    private Calendar calendar;
    private AlarmManager alarmManager;
    private Context context;


    /**
     * Read from or first written to the SettingInstallTime setting, so every NotifyType 2 entry
     * measures its delay from the same stored moment.
     */
    private long installTime;

    /**
     * 该通知在 ClientLocalNotify2 数组中的下标
     */
    private int index;

    /**
     * Set from User.IsNewImei by load and false if the flag is absent.
     */
    private boolean isNewImei = false;

    private boolean isNewUser = false;

    public LocalNotifyScheduler() {
    }

    public LocalNotifyCondition getCondition() {
        return condition;
    }

    /**
     * Returns true only for these Target values: "0" accepts every NotifyId except "3". NotifyId
     * "3" is accepted only when the SettingSignMindMsgSwitchKey setting (default "1") is "0" and
     * the user has not checked in today. "1" needs a new IMEI and a logged-out user, "2" needs a
     * new IMEI, a new user and a login, and "3" accepts either of those two cases. For example,
     * Target "3" with isNewImei true and no login returns true through the 3-1 branch. A rejected
     * Target "0" falls through the later checks and returns false.
     */
    public boolean shouldNotify() {
        if (!StringUtil.isEmpty(condition.subTitle) && "0".equals(condition.subTitle)) {
            Logger.e("Target: " + condition.subTitle + " NotifyId: " + condition.title + " return 0 true");
            // Reads condition.title, which load sets to "-1" when NotifyId is missing; before load
            // it holds whatever LocalNotifyCondition starts with.
            if (!condition.title.equals(String.valueOf(3))) {
                return true;
            } else {
                String isOpened = QDConfig.getInstance().GetSetting("SettingSignMindMsgSwitchKey", String.valueOf(1));
                boolean ispush = UserCheckInApi.getInstance().isTodayCheckIn();
                if (isOpened.trim().equals(String.valueOf(0)) && !ispush) {
                    return true;
                }
            }
        }
        if (!StringUtil.isEmpty(condition.subTitle) && "1".equals(condition.subTitle)
                && isNewImei && !QDUserManager.getInstance().isLoggedIn()) { //新imei且未登录
            Logger.e("Target: " + condition.subTitle + " NotifyId: " + condition.title + " return 1 true");
            return true;
        } else if (!StringUtil.isEmpty(condition.subTitle) && "2".equals(condition.subTitle)
                && isNewImei && isNewUser && QDUserManager.getInstance().isLoggedIn()) {//新imei;新用户;已登录
            Logger.e("Target: " + condition.subTitle + " NotifyId: " + condition.title + " return 2 true");
            return true;
        } else if (!StringUtil.isEmpty(condition.subTitle) && "3".equals(condition.subTitle)) {
            if (isNewImei && !QDUserManager.getInstance().isLoggedIn()) {//新imei且未登录
                Logger.e("Target: " + condition.subTitle + " NotifyId: " + condition.title + " return 3-1 true");
                return true;
            } else if (isNewImei && isNewUser && QDUserManager.getInstance().isLoggedIn()) {//新imei;新用户;已登录
                Logger.e("Target: " + condition.subTitle + " NotifyId: " + condition.title + " return 3-2 true");
                return true;
            }

        }
        Logger.e(" NotifyId: " + condition.title + " return false");
        return false;
    }

    /**
     * Alarms are registered only when load received a non-null context, so without one this only
     * fills calendar. Statuses other than 0, 1 and 2, including the default -1, schedule nothing,
     * and the method returns false in every case.
     */
    private boolean scheduleAlarm() {

        calendar = Calendar.getInstance();
        switch (condition.status) {
            case 0:
                calendar.set(Calendar.YEAR, parseDatePart("year"));
                // Calendar months are zero-based, so a month part of 5 becomes index 4.
                calendar.set(Calendar.MONTH, parseDatePart("month") - 1);
                calendar.set(Calendar.DATE, parseDatePart("date"));

                calendar.set(Calendar.HOUR_OF_DAY, parseTimePart("hour"));
                calendar.set(Calendar.MINUTE, parseTimePart("min"));

                if (context != null && alarmManager != null) {
                    TaskAlarmHelper.getInstance().scheduleOneTimeTask(context, alarmManager, getAction(), calendar);
                }
                break;
            // Type 1 fires every day at NotifyTime, starting from today's date at that hour and
            // minute; for example "20:30" gives hour 20 and minute 30.
            case 1:
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, parseTimePart("hour"));
                calendar.set(Calendar.MINUTE, parseTimePart("min"));

                if (context != null && alarmManager != null) {
                    TaskAlarmHelper.getInstance().scheduleRepeatingTask(context, alarmManager, getAction(), calendar, AlarmManager.INTERVAL_DAY);
                }
                break;
            case 2:
                String sinstalledTime = QDConfig.getInstance().GetSetting("SettingInstallTime", null);
                if (sinstalledTime != null) {
                    installTime = Long.parseLong(sinstalledTime);
                } else {
                    installTime = System.currentTimeMillis();
                    QDConfig.getInstance().SetSetting("SettingInstallTime", String.valueOf(installTime));
                }
                // NotifyDelay is added as milliseconds, so a delay of 3600000 fires one hour after
                // the stored install time.
                calendar.setTimeInMillis(installTime + condition.time);

                if (context != null && alarmManager != null) {
                    TaskAlarmHelper.getInstance().scheduleOneTimeTask(context, alarmManager, getAction(), calendar);
                }
                break;
        }
        return false;
    }

    /**
     * Splits NotifyDate on "-" into year, month and day parts in that order. A missing or
     * non-numeric part is logged and returns 0, which then goes into the Calendar as is.
     */
    private int parseDatePart(String which) {
        int ret = 0;
        try {
            String[] data = condition.coverUrl.split("-");
            if ("year".equals(which)) {
                ret = Integer.parseInt(data[0]);
            } else if ("month".equals(which)) {
                ret = Integer.parseInt(data[1]);
            } else if ("date".equals(which)) {
                ret = Integer.parseInt(data[2]);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return ret;
    }

    /**
     * Splits NotifyTime on ":" into hour and minute parts; like parseDatePart, a bad or missing
     * part returns 0.
     */
    private int parseTimePart(String which) {
        int ret = 0;
        try {
            String[] data = condition.actionUrl.split(":");
            if ("hour".equals(which)) {
                ret = Integer.parseInt(data[0]);
            } else if ("min".equals(which)) {
                ret = Integer.parseInt(data[1]);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return ret;
    }

    /**
     * The context and AlarmManager are replaced only when the context is non-null. If the JSON
     * lacks User or ClientLocalNotify2, or the array has no object at index, condition keeps its
     * previous values, yet the shouldNotify check and scheduling below still run on them.
     */
    public void load(Context context, JSONObject jsonObject, int index) {
        if (context != null) {
            this.context = context;
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        this.index = index;

        // Both keys must be present before anything is read; a missing User key skips the entry as
        // well, not only the flags.
        if (jsonObject != null && jsonObject.has("User") && jsonObject.has("ClientLocalNotify2")) {
            JSONObject user = jsonObject.optJSONObject("User");
            if (user != null) {
                isNewImei = user.has("IsNewImei") ? user.optBoolean("IsNewImei") : false;
                isNewUser = user.has("IsNewUser") ? user.optBoolean("IsNewUser") : false;
            }

            JSONArray array = jsonObject.optJSONArray("ClientLocalNotify2");
            // A length of at least index + 1 keeps optJSONObject within the array; for example
            // index 2 needs at least 3 entries.
            if (array != null && array.length() >= index + 1) {
                JSONObject data = array.optJSONObject(index);
                if (data != null) {
                    condition.title = data.has("NotifyId") ? data.optString("NotifyId") : "-1";
                    condition.subTitle = data.has("Target") ? data.optString("Target") : "";
                    condition.status = data.has("NotifyType") ? data.optInt("NotifyType") : -1;
                    condition.coverUrl = data.has("NotifyDate") ? data.optString("NotifyDate") : "";
                    condition.actionUrl = data.has("NotifyTime") ? data.optString("NotifyTime") : "";
                    condition.time = data.has("NotifyDelay") ? data.optLong("NotifyDelay") : -1;
                    condition.extra = data.has("ActionUrl") ? data.optString("ActionUrl") : "";
                    condition.tag = data.has("Title") ? data.optString("Title") : "";
                    condition.remark = data.has("Description") ? data.optString("Description") : "";
                }
            }
        }

        Logger.e(toString());
        if (shouldNotify()) {
            scheduleAlarm();
        }
    }

    @Override
    public String toString() {
        return "NotifyCondition{" +
                "NotifyId=" + condition.title +
                ", Target='" + condition.subTitle + '\'' +
                ", NotifyType='" + condition.status + '\'' +
                ", NotifyDate=" + condition.coverUrl +
                ", NotifyTime=" + condition.actionUrl +
                ", NotifyDelay=" + condition.time +
                ", ActionUrl=" + condition.extra +
                ", ActionUrl=" + condition.tag +
                ", ActionUrl=" + condition.remark +
                ", isNewImei='" + Boolean.toString(isNewImei) + '\'' +
                ", isNewUser=" + Boolean.toString(isNewUser) +
                '}';
    }

    /**
     * Appends NotifyId so each notification gets its own alarm action, and entries that share a
     * NotifyId share an action.
     */
    public String getAction() {
        return "com.jaltelio.QDReader.DailyWorksService.NOTIFY_ACTION" + condition.title;
    }
}
