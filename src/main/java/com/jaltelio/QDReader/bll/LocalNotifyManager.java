/*
 * Thin wrapper around a LocalNotifyScheduler that decides whether a local notification should run
 * and, when it does, shows it through TaskAlarmHelper with the scheduler's condition. setScheduler
 * and setup have to be called first, because run does nothing without both the scheduler and a
 * context.
 */
package com.jaltelio.QDReader.bll;

import android.content.Context;

import com.jaltelio.QDReader.bll.helper.TaskAlarmHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class LocalNotifyManager {

    private LocalNotifyScheduler scheduler;

    private Context context;

    public LocalNotifyManager() {
    }

    /**
     * False whenever no scheduler is set; otherwise it uses the scheduler's targeting rules.
     */
    public boolean shouldRun() {
        return scheduler != null && scheduler.shouldNotify();
    }

    public void setScheduler(LocalNotifyScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Only the context is kept, and a null context leaves the earlier one in place; the JSON
     * object and index are not read here, since the scheduler loads them itself. It returns this
     * so that calls can be chained.
     */
    public LocalNotifyManager setup(Context context, JSONObject jsonObject, int index) {
        if (context != null) {
            this.context = context;
        }
        return this;
    }

    public void run() {
        Logger.e(getAction() + "任务执行了");
        if (context != null && scheduler != null) {
            TaskAlarmHelper.getInstance().showNotification(context, scheduler.getCondition());
        }
    }

    /**
     * Returns an empty string rather than null when there is no scheduler, so the log line in run
     * stays readable.
     */
    public String getAction() {
        return scheduler != null ? scheduler.getAction() : "";
    }

}
