/*
 * Schedules, cancels and displays local reminders for DailyWorksService through AlarmManager and
 * NotificationManager. Each alarm is a PendingIntent that starts the service with a given action,
 * built the same way every time, so scheduling under an action first cancels any alarm already set
 * for it. One-time tasks are set only if their time is still ahead; repeating tasks whose first
 * time has passed start one day later. showNotification posts a notification that opens
 * MainGroupActivity and records a stats event.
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

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.LocalNotifyCondition;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.service.DailyWorksService;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *  设置一些过期的操作
 */
public class TaskAlarmHelper {
    /**
     * Created lazily on the first getInstance call; the method is not synchronized.
     */
    private static TaskAlarmHelper instance;

    public static TaskAlarmHelper getInstance() {
        if (null == instance) {
            instance = new TaskAlarmHelper();
        }
        return instance;
    }

    /**
     * The constructor is public, so direct instances exist beside the shared one.
     */
    public TaskAlarmHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void scheduleOneTimeTask(Context ctx, AlarmManager mAlarmManager, String action, Calendar calendar) {
        // A null action or calendar returns before the cancel, leaving any existing alarm in
        // place.
        if (action == null || calendar == null) return;
        // Cancelling first makes a new schedule replace, not stack on, an earlier one with the
        // same action.
        cancelTask(ctx, mAlarmManager, action);
        // 安排通知者
        if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
            Logger.e("\u4e00\u6b21\u6027\u4efb\u52a1\u672a\u8fc7\u671f,\u9700\u6267\u884c");
            Intent intent = new Intent(ctx, DailyWorksService.class);
            intent.setAction(action);
            // Same target class, same action and request code 0 give the same PendingIntent
            // identity that cancelTask builds, so cancel matches it.
            PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, 0);
            Logger.e("\u6267\u884c\u65f6\u95f4 calendar.getTimeInMillis()", Long.toString(calendar.getTimeInMillis()));
            Logger.e("\u6267\u884c\u65f6\u95f4 TaskSystemHelp init:" + action + " OneTimeAlarm at:"
                    + formatTime(calendar.getTime(), 1));
            // RTC fires on wall-clock time but does not wake a sleeping device.
            mAlarmManager.set(AlarmManager.RTC, calendar
                    .getTimeInMillis(), pendingIntent);
        } else {
            Logger.e("\u4e00\u6b21\u6027\u65e0\u9700\u6267\u884c, \u65f6\u95f4calendar.getTimeInMillis()", Long.toString(calendar.getTimeInMillis()));
            Logger.e("\u4e00\u6b21\u6027\u65e0\u9700\u6267\u884c, \u65f6\u95f4TaskSystemHelp init:" + action + " OneTimeAlarm at:"
                    + formatTime(calendar.getTime(), 1));
        }
    }

    public void scheduleRepeatingTask(Context ctx, AlarmManager mAlarmManager, String action, Calendar calendar, long intervalMillis) {
        // Unlike the one-time case, the alarm is always set once action and calendar are non-null.
        if (action == null || calendar == null) return;
        cancelTask(ctx, mAlarmManager, action);
        // 安排通知者
        Logger.e("TaskSystemHelp init:" + action + " RepeatAlarm at:"
                + formatTime(calendar.getTime(), 1) + "repeat: " + Long.toString(intervalMillis));
        /** 如果设定的时间已过，则推迟一天开始执行 **/
        if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
            // If the start has passed, one day is added to the caller's own Calendar; for example,
            // at 09:30 a start of 08:00 today becomes 08:00 tomorrow. A start two or more days
            // back is still in the past after this.
            Logger.e("\u6bcf\u5929\u4efb\u52a1\u9996\u6b21\u6267\u884c\u65f6\u95f4\u672a\u8fc7\u671f,\u9700\u6267\u884c");
        } else {
            Logger.e("\u6bcf\u5929\u4efb\u52a1\u9996\u6b21\u6267\u884c\u65f6\u95f4\u5df2\u8fc7\u671f,\u9700\u589e\u52a0\u4e00\u5929,\u660e\u5929\u5f00\u59cb\u6267\u884c");
            /** 增加1天 **/
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Logger.e("new RepeatAlarm at:" + formatTime(calendar.getTime(), 1)
                    + "repeat: " + Long.toString(intervalMillis));
        }

        // 安排通知者
        Intent intent = new Intent(ctx, DailyWorksService.class);
        intent.setAction(action);
        // Built exactly like the one in cancelTask, so a later cancel finds this alarm.
        PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, 0);

        // Errors from setRepeating, such as a rejected interval, are logged and not rethrown.
        try {
            // 按给定间隔重复执行
            mAlarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), intervalMillis, pendingIntent);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Rebuilds the PendingIntent by action alone; a null manager is skipped and any exception is
     * logged.
     */
    public void cancelTask(Context ctx, AlarmManager mAlarmManager, String action) {
        try {
            Logger.e("cancelAlarmCommon action:" + action);
            Intent intent = new Intent(ctx, DailyWorksService.class);
            intent.setAction(action);
            PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, 0);
            if (mAlarmManager != null) {
                mAlarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Style 0 formats the date only and style 1 adds hours, minutes and seconds; a null date or
     * any other style gives "".
     */
    private String formatTime(Date date, int style) {
        String formattedTime = "";
        if (date == null) {
            formattedTime = "";
        } else {
            switch (style) {
                case 0: {
                    formattedTime = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5").format(date);
                    break;
                }
                case 1: {
                    formattedTime = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6mm\u5206ss\u79d2")
                            .format(date);
                    break;
                }
                default:
                    formattedTime = "";
            }
        }
        return formattedTime;
    }

    /**
     * condition.title must parse as an int because it serves as the notification id; a non-numeric
     * title makes parseInt throw.
     */
    public void showNotification(Context context, LocalNotifyCondition condition) {
        //从系统服务中获得通知管理器
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
        //取消同一id的通知
        mNotificationManager.cancel(Integer.parseInt(condition.title));
        //创建一个点击通知时转移内容的intent
        Intent intent = new Intent();
        intent.setClass(context, MainGroupActivity.class);
        //将提醒设置参数传入主界面
        intent.putExtra("localNotification", true);
        // condition.extra is handed to MainGroupActivity as the intent's data URI, beside the
        // localNotification flag.
        intent.setData(Uri.parse(condition.extra));
        //设置pendingIntent
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //创建一个通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(condition.tag).setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.icon)).setContentText(condition.remark).setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());
        Notification notify = builder.build();
        // Assigning rather than OR-ing makes auto-cancel the only flag, so a tap dismisses the
        // notification.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        //设置发出通知
        mNotificationManager.notify(Integer.parseInt(condition.title), notify);

        // Each shown notification is reported as a stats event carrying its title and remark.
        StatsReporter.track("qd_O18", true,
                new ParamEntry(20162001, "DailyWorksService"),
                new ParamEntry(20162002, "DailyWorksService"),
                new ParamEntry(20162003, "showpush"),
                new ParamEntry(20162004, condition.title + " " + condition.remark),
                new ParamEntry(20162013, condition.title + " " + condition.remark));
    }
}
