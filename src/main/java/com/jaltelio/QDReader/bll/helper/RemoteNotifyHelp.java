/*
 * Schedules local reminder notifications from the cloud notify list and shows them when the alarms
 * fire. initAlarm takes indices into that list, reads each entry's time and id, and arms a
 * one-shot or weekly AlarmManager alarm. Each alarm's PendingIntent starts DailyWorksService with
 * an action string taken from RemoteNotify. When that action comes back, showRemoteNotify maps it
 * to a RemoteNotify entry and builds the notification, either from the same cloud entry or from a
 * server reply loaded through MissBookApi. QDConfig settings are state shared by both halves:
 * showing a one-time reminder writes a flag that stops initAlarm from scheduling it again.
 */
package com.jaltelio.QDReader.bll.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.MissBookApi;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.bll.callback.MissBookCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.CodeShift;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.service.DailyWorksService;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地定时通知：按云端配置设置闹钟，闹钟触发时展示通知
 */
public class RemoteNotifyHelp
{
    /**
     * Context used for alarm, notification and resource access; the constructor sets it once.
     */
    private Context context;
    /**
     * Install time in epoch milliseconds, loaded or first stored by initAlarm, and used as the
     * base date for install-relative reminders.
     */
    private long installTime;
    /**
     * Alarm service taken from the context in the constructor; setAlarm, setRepeatingAlarm and
     * cancelAlarm all arm or clear alarms through it.
     */
    private AlarmManager alarmManager;

    /**
     * Builds the helper around a context; nothing is scheduled until initAlarm is called.
     */
    public RemoteNotifyHelp(Context context) {
        this.context = context;
        alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    //初始化
    public void initAlarm(Integer... args){
        // Each argument is an index into the cloud notify list, and only the entry at that index
        // is handled, so initAlarm(0, 3) touches entries 0 and 3 and ignores the rest. An index
        // past the end of the list matches nothing.
        for (int i = 0; i < args.length; i++) {

            // The install time is stored on first use, so later calls keep the same base; it is
            // re-read for every argument.
            String strInstallTime = QDConfig.getInstance().GetSetting("SettingInstallTime",null);
            if (strInstallTime != null) {
                installTime = Long.parseLong(strInstallTime);
            } else {
                installTime = System.currentTimeMillis();
                QDConfig.getInstance().SetSetting("SettingInstallTime",String.valueOf(installTime));
            }

            JSONArray jsonArray = null;
            try
            {
                jsonArray = CloudConfig.getInstance().getLocalNotifyList();
                // With no cloud list the method returns at once, so any remaining arguments are
                // not processed either.
                if (jsonArray == null)
                    return;

                for (int j = 0; j < jsonArray.length(); j++) {
                    // The inner loop only locates index args[i]; every other entry is skipped.
                    if (j != args[i]) {
                        continue;
                    }
                    Logger.d("RemoteNotifyHelp initAlarm type:" + args[i]);
                    JSONObject object = jsonArray.optJSONObject(j);
                    Calendar calendar=Calendar.getInstance();
                    int notifyID;
                    try {
                        // The id is the number after the first underscore of LocalNotifyId, e.g.
                        // "x_6" yields 6. An id with no underscore or a non-numeric part is logged
                        // and that entry is skipped.
                        notifyID = Integer.parseInt(object.getString("LocalNotifyId").split("_")[1]);
                    } catch (Exception e) {
                        Logger.d("RemoteNotifyHelp error LocalNotifyId format");
                        continue;
                    }
                    Logger.d("RemoteNotifyHelp initAlarm notifyID:" + notifyID);

                    // The parsed id passes through CodeShift.encodeCode and the result picks the
                    // reminder kind; a result with no matching case schedules nothing.
                    switch (CodeShift.encodeCode(notifyID)) {
                        case 6:

                            // "0", which is also the default when unset, means the check-in
                            // reminder has not been shown yet; showRemoteNotify sets it to "1", so
                            // this reminder is scheduled only until it has fired once.
                            if (!"0".equals(QDConfig.getInstance().GetSetting("SettingInitCheckInNotify", "0"))) {
                                break;
                            }

                            //签到 安装后第二天提醒
                            String actionCheckIn = RemoteNotify.TYPE_CHECKIN.getNotifyAction();
                            // Fires notifyData days after install at the cloud hour and minute.
                            // With one day and a cloud time of "20:30", an install at 10:00 gives
                            // an alarm at 20:30 the next day; seconds and milliseconds are kept
                            // from the install time.
                            calendar.setTimeInMillis(installTime);
                            calendar.add(Calendar.DATE,RemoteNotify.TYPE_CHECKIN.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour",object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionCheckIn, calendar);
                            break;
                        case 7:

                            if (!"0".equals(QDConfig.getInstance().GetSetting("SettingInitLimitFreeNotify", "0"))) {
                                break;
                            }

                            //限免提醒
                            String actionLimitFree = RemoteNotify.TYPE_LIMITFREE.getNotifyAction();
                            // Same install-relative scheme as the check-in reminder, but with the
                            // two-day offset of TYPE_LIMITFREE.
                            calendar.setTimeInMillis(installTime);
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_LIMITFREE.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionLimitFree, calendar);
                            break;
                        case 8
                                :

                            //漏订 每周日
                            String actionMissBook = RemoteNotify.TYPE_MISSBOOK.getNotifyAction();
                            // Weekly reminder on the weekday held in TYPE_MISSBOOK's notifyData,
                            // computed from today rather than from the install time.
                            Calendar   cal = Calendar.getInstance();
                            int hour = getNotifyTime("hour", object);
                            // Random minute in 0..59, which spreads the reminders of different
                            // installs across the configured hour.
                            int min = (int)(Math.random() * 60);
                            cal.setTimeInMillis(System.currentTimeMillis());
                            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and the branches move
                            // cal forward to the next target weekday. With target 1 on a Wednesday
                            // (4), 7-(4-1)=4 days are added, giving Sunday; on a Saturday (7) one
                            // day is added; on the target day itself the date stays today.
                            int week = cal.get(Calendar.DAY_OF_WEEK);
                            int notifyData = RemoteNotify.TYPE_MISSBOOK.getNotifyData();
                            if (week > notifyData) {
                                cal.add(Calendar.DATE,7 -(week - notifyData));
                            } else if (week< notifyData) {
                                cal.add(Calendar.DATE, notifyData - week);
                            }
                            cal.set(Calendar.HOUR_OF_DAY,hour);
                            cal.set(Calendar.MINUTE, min);
                            // 604800000 ms is exactly 7 days, so the alarm repeats weekly;
                            // setRepeatingAlarm skips it when the miss-book notification was
                            // already handled for that date.
                            setRepeatingAlarm(actionMissBook,cal,604800000L);
                            break;
                        case 9:

                            // Needs the read-award flag still at "0" and, on the next check, the
                            // free-read policy enabled in the cloud config.
                            if (!"0".equals(QDConfig.getInstance().GetSetting("SettingInitReadAwardNotify", "0"))) {
                                break;
                            }

                            if (!CloudConfig.getInstance().isFreeReadPloyEnabled()) {
                                break;
                            }

                            //阅读奖励提醒
                            String actionReadAward = RemoteNotify.TYPE_READAWARD.getNotifyAction();
                            // Counts the two days of TYPE_READAWARD from now, so each call made
                            // while the flag is "0" re-arms the alarm relative to the call time.
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_READAWARD.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionReadAward, calendar);
                            break;
                        case 10:
                            //加签奖励
                            if (!"0".equals(QDConfig.getInstance().GetSetting("SettingInitAddCheckInNotify", "0"))) {
                                break;
                            }

                            if (!UserCheckInApi.getInstance().isAddCheckInEnable()) {
                                break;
                            }

                            //补签奖励 开启开始提醒
                            String actionAddCheckAward = RemoteNotify.TYPE_ADDCHECKAWARD.getNotifyAction();
                            // Targets the next day at the cloud time, counted from now. Both this
                            // case and case 16 need SettingInitAddCheckInNotify at "0" and
                            // add-check-in enabled.
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.add(Calendar.DATE,RemoteNotify.TYPE_ADDCHECKAWARD.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            // No alarm is set when the target day falls on the day of the last
                            // check-in, with year, month and day of month compared.
                            Calendar   calcheck = Calendar.getInstance();
                            calcheck.setTimeInMillis(UserCheckInApi.getInstance().getLastCheckDate());
                            if (calendar.get(Calendar.YEAR)== calcheck.get(Calendar.YEAR) &&
                                    calendar.get(Calendar.MONTH) == calcheck.get(Calendar.MONTH) &&
                                    calendar.get(Calendar.DATE) == calcheck.get(Calendar.DATE))
                            {
                                break;
                            }
                            setAlarm(actionAddCheckAward, calendar);
                            break;
                        case 11:

                            // Needs the setting to be exactly "2"; any other value, including the
                            // default "0", skips this case.
                            if (!QDConfig.getInstance().GetSetting("SettingNewuserReadNotify", "0").equals("2")) {
                                break;
                            }

                            //新用户7天不看书 一次性
                            String actionNewUserNoReadSeventh = RemoteNotify.TYPE_NEWUSER_NO_READ_SEVENTH.getNotifyAction();
                            // One-shot alarm six days after install at the cloud time.
                            calendar.setTimeInMillis(installTime);
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_NEWUSER_NO_READ_SEVENTH.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionNewUserNoReadSeventh, calendar);
                            break;
                        case 12:

                            if (!QDConfig.getInstance().GetSetting("SettingNewuserReadNotify", "0").equals("2")) {
                                break;
                            }

                            //新用户7天不看书 每周提醒
                            String actionNewUserNoReadWeekRepeat = RemoteNotify.TYPE_NEWUSER_NO_READ_WEEK_REPEAT.getNotifyAction();
                            // Starts thirteen days after install and then repeats every 7 days
                            // through setRepeatingAlarm.
                            calendar.setTimeInMillis(installTime);
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_NEWUSER_NO_READ_WEEK_REPEAT.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setRepeatingAlarm(actionNewUserNoReadWeekRepeat, calendar, 604800000);
                            break;
                        case 16:

                            if (!"0".equals(QDConfig.getInstance().GetSetting("SettingInitAddCheckInNotify", "0"))) {
                                break;
                            }

                            if (!UserCheckInApi.getInstance().isAddCheckInEnable()) {
                                break;
                            }

                            //新用户7天没有签到提醒
                            String actionCheckNoCheckInSeventh = RemoteNotify.TYPE_NEWUSER_NO_CHECK_IN_SEVENTH.getNotifyAction();
                            // Counts six days from now. It shares the SettingInitAddCheckInNotify
                            // flag with case 10, so showing either reminder stops both from being
                            // scheduled again.
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_NEWUSER_NO_CHECK_IN_SEVENTH.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionCheckNoCheckInSeventh, calendar);
                            break;
                        case 17:

                            // Only a bare "2" qualifies. The write after scheduling turns it into
                            // "2:" plus a time, so later calls skip this case and the reminder is
                            // scheduled once.
                            if (!QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").equals("2")) {
                                break;
                            }

                            //新用户没有余额 只执行一次
                            String actionNewUserNoBlanceSeventh = RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getNotifyAction();
                            long balanceCurrentTimeMillis = System.currentTimeMillis();
                            calendar.setTimeInMillis(balanceCurrentTimeMillis);
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionNewUserNoBlanceSeventh, calendar);
                            // Marks the reminder as scheduled, keeping the scheduling time in
                            // milliseconds after the colon.
                            QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "2:" + balanceCurrentTimeMillis);
                            break;
                        case 18:

                            if (!QDConfig.getInstance().GetSetting("SettingNoReadNotify", "0").equals("2")) {
                                break;
                            }

                            //老用户七天不看书提醒
                            String actionNoReadSeventh = RemoteNotify.TYPE_NO_READ_SEVENTH.getNotifyAction();
                            // The base date is the stored last read time, and an unset value
                            // parses as 0, which is the epoch. A non-numeric value throws and is
                            // caught below, which ends the work for this argument.
                            long lastReadTime = Long.parseLong(QDConfig.getInstance().GetSetting("SettingLastReadTime","0"));
                            calendar.setTimeInMillis(lastReadTime);
                            calendar.add(Calendar.DATE, RemoteNotify.TYPE_NO_READ_SEVENTH.getNotifyData());
                            calendar.set(Calendar.HOUR_OF_DAY, getNotifyTime("hour", object));
                            calendar.set(Calendar.MINUTE, getNotifyTime("min", object));
                            setAlarm(actionNoReadSeventh, calendar);
                            // Same once-only marker as case 17, recording the read time the alarm
                            // was based on.
                            QDConfig.getInstance().SetSetting("SettingNoReadNotify", "2:" + lastReadTime);
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, including a malformed list entry, aborts only the current argument;
                // the outer loop goes on with the next one.
                Logger.exception(e);
            }
        }
    }

    /**
     * A null action or calendar sets nothing. Cancelling first means a later call for the same
     * action replaces the earlier alarm instead of adding a second one.
     */
    private void setAlarm(String action,Calendar calendar) {
        if (action == null || calendar == null)
            return;
        cancelAlarm(action);
        Logger.d("RemoteNotifyHelp init:" + action + " Alarm at:" + formatDate(calendar.getTime(), 1));

        Intent intent = new Intent(context, DailyWorksService.class);
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        // RTC uses wall-clock time and does not wake the device; the alarm is delivered when the
        // device is next awake.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),sender);
    }

    /**
     * Like setAlarm, but arms a repeating alarm whose interval is given in milliseconds.
     */
    private void setRepeatingAlarm(String action,Calendar calendar,long timeInterval) {
        if (action == null || calendar == null)
            return;
        // 漏订通知当天已设置过则跳过
        if (action.equals(RemoteNotify.TYPE_MISSBOOK.getNotifyAction()) &&
                formatDate(calendar.getTime(),0).equals(QDConfig.getInstance().GetSetting("SettingInitMissBookNotify","")))
            return;
        // The check above compares only the day (format 0) with the date handleMissBook stores, so
        // a target day whose miss-book notification was already handled is not re-armed.
        cancelAlarm(action);
        Logger.d("RemoteNotifyHelp init:" + action + " Alarm at:" + formatDate(calendar.getTime(), 1));
        Intent intent = new Intent(context, DailyWorksService.class);
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        try {
            // A failure here is printed rather than logged, and no alarm is left, because the old
            // one was already cancelled.
            alarmManager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(), timeInterval,sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the same intent used when arming, with the same service class, action and request
     * code 0, so AlarmManager can match and remove the alarm armed for that action.
     */
    public  void cancelAlarm(String action) {
        try
        {
            Logger.d("cancelAlarmCommon action:" + action);
            Intent intent = new Intent(context, DailyWorksService.class);
            intent.setAction(action);
            PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
            if (null != alarmManager) {
                alarmManager.cancel(sender);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * Entry point when an alarm's action arrives. Miss-book and the three no-read kinds load their
     * text from the server asynchronously; the other kinds use the cloud list entry directly.
     */
    public void showRemoteNotify(String action) {
        int notifyID = -1;
        // Linear scan of the enum where the first entry with an equal action wins; an action that
        // matches no entry, null included, leaves notifyID at -1.
        for (RemoteNotify remoteNotify : RemoteNotify.values()) {
            if (remoteNotify.getNotifyAction().equals(action)) {
                notifyID = remoteNotify.getNotifyType();
                break;
            }
        }
        Logger.d("showRemoteNotify notifyID:" + notifyID);

        if (notifyID == -1) {
            Logger.d("RemoteNotifyHelp error notifyID");
            return;
        }
        // Miss-book returns here, and its notification appears later from the network callback.
        if (notifyID == RemoteNotify.TYPE_MISSBOOK.getNotifyType()) {
            showMissBookNotify(notifyID);
            return;
        }
        // The two new-user no-read kinds and the old-user one get server-supplied text instead of
        // the cloud entry.
        if (notifyID == RemoteNotify.TYPE_NEWUSER_NO_READ_SEVENTH.getNotifyType() ||
                notifyID == RemoteNotify.TYPE_NEWUSER_NO_READ_WEEK_REPEAT.getNotifyType() ||
                notifyID == RemoteNotify.TYPE_NO_READ_SEVENTH.getNotifyType()) {
            initDynamicNotify(notifyID);
            return;
        }

        try
        {
            JSONArray jsonArray = CloudConfig.getInstance().getLocalNotifyList();
            // The enum's notifyType is used as the index into the cloud list, so the list must
            // hold each reminder's entry at that position; a missing list or index throws and is
            // logged.
            JSONObject object = jsonArray.getJSONObject(notifyID);
            String notifyId = object.optString("LocalNotifyId");
            String title = object.optString("LocalNotifyTitle");
            String body = object.optString("LocalNotifyContent");
            String actionUrl = object.optString("LocalNotifyActionUrl");
            // After showing, the once-only flags are set to "1" so that initAlarm stops scheduling
            // these reminders. The first argument is the Android notification id, so a newer
            // notification of the same kind replaces the older one on screen.
            if (notifyID == RemoteNotify.TYPE_CHECKIN.getNotifyType()) {
                showNotification(6,notifyId,title,body,actionUrl);
                QDConfig.getInstance().SetSetting("SettingInitCheckInNotify", "1");
            } else if (notifyID == RemoteNotify.TYPE_LIMITFREE.getNotifyType()) {
                showNotification(7,notifyId,title,body,actionUrl);
                QDConfig.getInstance().SetSetting("SettingInitLimitFreeNotify", "1");
            } else if(notifyID == RemoteNotify.TYPE_READAWARD.getNotifyType()){
                showNotification(9,notifyId,title,body,actionUrl);
                QDConfig.getInstance().SetSetting("SettingInitReadAwardNotify", "1");
            } else if (notifyID == RemoteNotify.TYPE_ADDCHECKAWARD.getNotifyType()) {
                showNotification(10, notifyId, title, body, actionUrl);
                QDConfig.getInstance().SetSetting("SettingInitAddCheckInNotify", "1");
            } else if (notifyID == RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getNotifyType()) {
                // No flag is written here; this kind is kept to one run by the "2:" marker written
                // when it was scheduled.
                showNotification(17, notifyId, title, body, actionUrl);
            } else if (notifyID == RemoteNotify.TYPE_NEWUSER_NO_CHECK_IN_SEVENTH.getNotifyType()) {
                showNotification(16, notifyId, title, body, actionUrl);
                QDConfig.getInstance().SetSetting("SettingInitAddCheckInNotify", "1");
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * Asks the server for the text of a no-read reminder, sending an extra id string, and shows
     * the notification only when the reply succeeds.
     */
    private void initDynamicNotify(final int notifyID) {
        String siteTypeIds = "";
        // New-user kinds send the stored site type id (default "0"), the old-user kind sends the
        // recent book ids, and any other id sends an empty string.
        if (notifyID == RemoteNotify.TYPE_NEWUSER_NO_READ_SEVENTH.getNotifyType() ||
                notifyID == RemoteNotify.TYPE_NEWUSER_NO_READ_WEEK_REPEAT.getNotifyType()) {
            siteTypeIds = QDConfig.getInstance().GetSetting("SettingSiteTypeId","0");
        } else if (notifyID == RemoteNotify.TYPE_NO_READ_SEVENTH.getNotifyType()) {
            siteTypeIds = getRecentBookIds();
        }
        Logger.d("initDynamicNotify initDynamicNotify notifyID:" + notifyID + " extraString:" + siteTypeIds);
        // The request is asynchronous, so this method returns before any notification appears; a
        // failure is only logged.
        MissBookApi.loadLocalNotifyInfo(context, String.valueOf(notifyID), siteTypeIds, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                Logger.e("getLocalNotifyInfo onError:" + resp.getErrorMessage());
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                try {
                    // Only a Result of 0 shows anything; if Data is missing the reads below throw,
                    // and the exception is logged.
                    if (resp.getJson().getInt("Result") == 0) {

                        JSONObject juser = resp.getJson().optJSONObject("Data");
                        String notifyId = String.valueOf(notifyID);
                        String title = juser.optString("Title");
                        String body = juser.optString("Body");
                        String actionUrl = juser.optString("Url");
                        // The Android notification id is CodeShift.encodeCode of the type, while
                        // the id placed in the message extras is the raw type number.
                        showNotification(CodeShift.encodeCode(notifyID),notifyId,title,body,actionUrl);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
    }

    /**
     * Returns up to ten ids of on-shelf books of type "qd", ordered by sortByTopAndReadTime, each
     * followed by a comma: ids 101 and 202 give "101,202,", and an empty shelf gives "".
     */
    public String  getRecentBookIds(){
        ArrayList<ShelfBookItem> books = BookShelfManager.getInstance().getOnShelfBooks();
        ArrayList<BookShelfItem> qdBooks = new ArrayList<BookShelfItem>();
        for (ShelfBookItem book : books)
        {
            if (book.bookType.equals("qd")) {
                BookShelfItem item = new BookShelfItem(book);
                qdBooks.add(item);
            }
        }
        // The list is sorted in place before it is cut, so the ten ids kept are the first ten in
        // that order.
        BookShelfManager.getInstance().sortByTopAndReadTime(qdBooks);
        StringBuffer sb = new StringBuffer();
        int maxShowCount = 10;
        // The bound is the smaller of the list size and ten, so a shorter shelf needs no index
        // check.
        for (int i = 0; i < Math.min(qdBooks.size(), maxShowCount); i++)
        {
            sb.append(qdBooks.get(i).getBookItem().qdBookId).append(",");
        }
        return sb.toString();
    }

    /**
     * Loads miss-book data from the server. Success and error both go to handleMissBook, so the
     * day marker is written however the request ends.
     */
    private void showMissBookNotify(final int notifyID) {
        MissBookApi.loadMissBookInfo(context, new MissBookCallback()
        {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            // notifyID is captured from the enclosing call, so the cloud entry is looked up at the
            // same index that showRemoteNotify resolved.
            @Override
            public void onSuccess(String blockId, String blockCount)
            {
                handleMissBook(notifyID, blockId, blockCount);
            }

            @Override
            public void onError(String blockId, String blockCount)
            {
                handleMissBook(notifyID, blockId, blockCount);
            }
        });
    }

    /**
     * Shows the miss-book notification with the block name and count, using title, text and URL
     * from the cloud entry at index notifyID.
     */
    private void handleMissBook(int notifyID, String blockId, String blockCount) {
        // Today's date is stored before any check, so setRepeatingAlarm treats the day as done
        // even when nothing is shown.
        QDConfig.getInstance().SetSetting("SettingInitMissBookNotify", formatDate(new Date(System.currentTimeMillis()),0));
        int count = 0;
        try
        {
            count = Integer.parseInt(blockCount);
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

        // An empty blockId, or a count of 0, shows no notification; a count that cannot be parsed
        // also ends up as 0.
        if ((TextUtils.isEmpty(blockId)) || (count == 0))
        {
            return;
        }
        JSONArray jsonArray = null;
        try
        {
            jsonArray = CloudConfig.getInstance().getLocalNotifyList();
            JSONObject object = jsonArray.getJSONObject(notifyID);
            String notifyId = object.optString("LocalNotifyId");
            String title = object.optString("LocalNotifyTitle");
            // The body is blockId in title brackets, then the count, then the cloud text: blockId
            // "A" with count 3 gives "《A》等3" followed by the configured content.
            String body = "《" + blockId + "》" + "等" + count + object.optString("LocalNotifyContent");
            String actionUrl = object.optString("LocalNotifyActionUrl");
            showNotification(8,notifyId,title,body,actionUrl);
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * notifyID is the Android notification id, so a later call with the same number replaces the
     * shown notification; notifyId is the text id put in front of the body in the extras and
     * statistics.
     */
    private void showNotification(int notifyID,String notifyId,String title,String body,String actionUrl) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A tap opens MainGroupActivity with actionUrl as the data URI; the extras carry the
        // tracking and quick-jump flags and the message text.
        Intent intent = new Intent();
        intent.setClass(context, MainGroupActivity.class);
        intent.setData(Uri.parse(actionUrl));
        intent.putExtra("addTracker", true);
        intent.putExtra("msgBody", notifyId + " " + body);
        intent.putExtra("notifyQuickJump", true);
        int requestCode = 1;
        // With request code 1 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept
        // but given this call's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title)
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());
        Notification notify = builder.build();
        notify.flags = Notification.FLAG_AUTO_CANCEL;//当点击消息时就清除消息
        notificationManager.notify(notifyID, notify);

        //上报展示统计
        StatsReporter.track("showpush", false,
                new ParamEntry(20162001, "DailyWorksService"),
                new ParamEntry(20162002, "DailyWorksService"),
                new ParamEntry(20162003, "showpush"),
                new ParamEntry(20162004,notifyId + " " + body),
                new ParamEntry(20162013,notifyId + " " + body));
    }

    /**
     * Parses LocalNotifyTime as "hour:minute": "20:30" gives 20 for "hour" and 30 for "min". A
     * missing or malformed value returns 0 and is logged, e.g. "20" gives 0 for "min", and a type
     * other than these two also gives 0.
     */
    private int getNotifyTime(String type,JSONObject object) {
        int reTime = 0;
        try
        {
            String temp = object.optString("LocalNotifyTime");
            // A missing key reads as an empty string, so the split yields one empty part, and
            // parsing it throws into the catch.
            String[] time = temp.split(":");
            if ("hour".equals(type)) {
                reTime = Integer.parseInt(time[0]);
            } else if ("min".equals(type)) {
                reTime = Integer.parseInt(time[1]);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return reTime;
    }

    /**
     * Formats in the default locale and time zone. Type 0 gives the date alone, which is used as
     * the miss-book day marker; type 1 adds the time, for logs. A null date or any other type
     * gives "".
     */
    private String formatDate(Date date,int type) {
        if (date == null)
            return "";
        String reDate = "";
        // A new formatter is created on each call, one per pattern.
        switch (type) {
            case 0:
                SimpleDateFormat format0 = new SimpleDateFormat("yyyy年MM月dd日");
                reDate = format0.format(date);
                break;
            case 1:
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
                reDate = format1.format(date);
                break;
        }
        return reDate;
    }

    /**
     * Each reminder kind ties together a type number, a day value and the intent action that
     * DailyWorksService receives when the alarm fires.
     */
    public static enum RemoteNotify {
        TYPE_CHECKIN(CodeShift.decodeCode(6), 1, "com.jaltelio.QDReader.DailyWorksService.ACTION_CHECK_IN"),//签到通知
        TYPE_LIMITFREE(CodeShift.decodeCode(7), 2, "com.jaltelio.QDReader.DailyWorksService.ACTION_LIMIT_FREE"),//限免通知
        TYPE_MISSBOOK(CodeShift.decodeCode(8), 1, "com.jaltelio.QDReader.DailyWorksService.ACTION_MISS_BOOK"),//漏订通知
        TYPE_READAWARD(CodeShift.decodeCode(9), 2, "com.jaltelio.QDReader.DailyWorksService.ACTION_READ_AWARD"),//阅读奖励
        TYPE_ADDCHECKAWARD(CodeShift.decodeCode(10), 1, "com.jaltelio.QDReader.DailyWorksService.ACTION_ADDCHECKIN_AWARD"),//补签奖励
        TYPE_NEWUSER_NO_READ_SEVENTH(CodeShift.decodeCode(11), 6, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_READ_SEVENTH"),//新用户7天没看书，只执行一次
        TYPE_NEWUSER_NO_READ_WEEK_REPEAT(CodeShift.decodeCode(12), 13, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_READ_WEEK_REPEAT"),//7天都没看重复
        TYPE_NEWUSER_NO_VIP_SECOND(CodeShift.decodeCode(13), 1, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_VIP_SECOND"),//新用户无VIP购买
        TYPE_NEWUSER_NO_VIP_SEVENTH(CodeShift.decodeCode(14), 6, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_VIP_SEVENTH"),//新用户7天无VIP购买
        TYPE_NEWUSER_NO_VIP_WEEK_REPEAT(CodeShift.decodeCode(15), 13, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_VIP_WEEK_REPEAT"),//新用户重复执行
        TYPE_NEWUSER_NO_CHECK_IN_SEVENTH(CodeShift.decodeCode(16), 6, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_CHECK_IN_SEVENTH"),//新用户7天没有签到
        TYPE_NEWUSER_NO_BALANCE_SEVENTH(CodeShift.decodeCode(17), 6, "com.jaltelio.QDReader.DailyWorksService.ACTION_NEWUSER_NO_BALANCE_SEVENTH"),//新用户7天没有余额
        TYPE_NO_READ_SEVENTH(CodeShift.decodeCode(18), 6, "com.jaltelio.QDReader.DailyWorksService.ACTION_NO_READ_SEVENTH"),//老用户7天没看书，只执行一次
        TYPE_NO_READ_WEEK_REPEAT(CodeShift.decodeCode(19), 13, "com.jaltelio.QDReader.DailyWorksService.ACTION_NO_READ_WEEK_REPEAT");//老用户7天没看书，每周重复

        /**
         * Comes from CodeShift.decodeCode; showRemoteNotify compares it and also uses it as the
         * index into the cloud list.
         */
        private int notifyType;
        /**
         * Days added to the base date in initAlarm; for TYPE_MISSBOOK it is instead the target
         * DAY_OF_WEEK, where 1 is Sunday.
         */
        private int notifyData;
        /**
         * Action set on the alarm intents. cancelAlarm matches alarms by it, and showRemoteNotify
         * maps it back to the first enum entry with the same string.
         */
        private String notifyAction;

        /**
         * The day argument becomes notifyData; all three values are fixed per constant.
         */
        RemoteNotify(int notifyType, int day, String notifyAction) {
            this.notifyType = notifyType;
            this.notifyData = day;
            this.notifyAction = notifyAction;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public int getNotifyType() {
            return notifyType;
        }

        public String getNotifyAction() {
            return notifyAction;
        }

        public int getNotifyData() {
            return notifyData;
        }
    }
}
