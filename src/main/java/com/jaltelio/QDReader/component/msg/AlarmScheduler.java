/*
 * Schedules and cancels repeating wake-up alarms for the message service. startAlarm gets its
 * PendingIntent from the service's createPendingIntent. cancelAlarm builds its own intent from the
 * action and the class given through setTargetClass, so it does nothing until that class is set.
 * AlarmManager.cancel removes only an alarm whose intent matches the one built there.
 */
package com.jaltelio.QDReader.component.msg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

/**
 * 闹钟处理类
 */
public class AlarmScheduler {

    private MsgServiceComponents service;
    private AlarmManager alarmManager;
    private Class<?> targetClass;

    public AlarmScheduler(MsgServiceComponents service) {
        this.service = service;
        alarmManager = (AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE);
        if (this.service == null) {
            throw new IllegalStateException("servie is null ,can't use msg function");
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /* ************************************************ 闹钟处理 *************************************************** */

    /**
     * 取消闹钟
     */
    public void cancelAlarm(String action) {
        Logger.d("cancelAlarmCommon:action:" + action);
        // Without a target class no intent can be built, so the call only logs and returns.
        if (targetClass == null) {
            Logger.d("cancelAlarmCommon:targetClass is null");
            return;
        }
        Intent intent = new Intent(service, targetClass);
        intent.setAction(action);
        PendingIntent pi = PendingIntent.getService(service, 0, intent, 0);
        if (alarmManager != null && pi != null) {
            alarmManager.cancel(pi);
        }
    }

    /**
     * 设置闹钟
     *
     * @param action
     * @param intervalMillis 间隔时间
     * @param startTime      开始时间
     */
    public void startAlarm(String action, long startTime, long intervalMillis) {
        // startTime is wall-clock epoch millis because the alarm is RTC_WAKEUP, so the logged
        // delay is its distance from now; startTime = now + 60000 logs delay 60000.
        Logger.d("initAlarmCommon:action:" + action + "" + "  delay:"
                + ((startTime - System.currentTimeMillis())) + " " + "  repeat:" + intervalMillis
                + "  ");
        PendingIntent pi = service.createPendingIntent(action);
        if (pi != null && alarmManager != null) {
            // Any exception from setRepeating is logged and not passed on, so the caller gets no
            // sign that scheduling failed.
            try { // 系统方法做alarm
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalMillis, pi);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * targetClass只能设置一次
     */
    public void setTargetClass(Class<?> targetClass) {
        // Only a second non-null class is rejected, and null is always accepted, so setting A,
        // then null, then B succeeds.
        if (targetClass != null && this.targetClass != null) {
            throw new IllegalStateException("can not set twice target class");
        }
        this.targetClass = targetClass;
    }

}
