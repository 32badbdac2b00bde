/*
 * Schedules two wake-up alarms for a new-user reading offer, a reminder and a next-day alarm, and
 * turns each delivered alarm into a notification that opens the bookshelf. scheduleAlarm records
 * the last trigger time per alarm type in static fields to drop near-duplicate requests, and it
 * puts that time into the intent so onReceive can discard late deliveries. onReceive acts only for
 * free-reading users and reads and updates its per-user state through QDConfig settings.
 */
package com.jaltelio.QDReader.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

public class NewUserTrainingBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Last accepted trigger time for each type, kept only for the life of the process; starting at
     * 0 lets the first request of each type pass the duplicate check.
     */
    private static long lastReminderTime = 0L;
    private static long lastNextdayTime = 0L;

    public NewUserTrainingBroadcastReceiver()
    {
        // Never executed; only keeps a reference to Predicate.
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public static void scheduleAlarm(Context context, int type,
                                     long triggerAtTime)
    {
        // Only types 0 (reminder) and 1 (next day) are accepted; any other value returns without
        // scheduling.
        if (type == 0)
        {
            long delta = Math.abs(lastReminderTime - triggerAtTime);
            // Requests within one minute of the last accepted time of the same type are dropped,
            // e.g. with a last time T a request at T+30000 ms is skipped, while one at T+61000 ms
            // is scheduled and becomes the new last time.
            if (delta > 60000)
                lastReminderTime = triggerAtTime;
            else
            {
                Logger.d("NewUserTraining", "can not create again 0.");
                return;
            }
        } else if (type == 1)
        {
            long delta = Math.abs(lastNextdayTime - triggerAtTime);
            if (delta > 60000)
                lastNextdayTime = triggerAtTime;
            else
            {
                Logger.d("NewUserTraining", "can not create again 1.");
                return;
            }
        } else
            return;
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alramintent = new Intent();
        if (type == 0)
            alramintent
                    .setAction("com.jaltelio.QDReader.DailyWorksService.ACTION_NUT_Reminder");
        else
            alramintent
                    .setAction("com.jaltelio.QDReader.DailyWorksService.ACTION_NUT_Nextday");
        alramintent.putExtra("time", triggerAtTime);
        // Both types share request code 0 but use different actions, so each gets its own pending
        // intent; rescheduling the same type replaces its pending alarm, and FLAG_UPDATE_CURRENT
        // refreshes the time extra.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                alramintent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
        Logger.d("NewUserTraining",
                "create alarm for notification at time = " + StringUtil.formatDateTime(triggerAtTime));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.d("NewUserTraining", "receive a broadcast");
        if (intent != null)
        {
            // Users who are not free-reading users get no notification, whatever the action.
            if (CloudConfig.getInstance().isFreeReadingUser()) {
                long aqquireTime = Long.valueOf(QDConfig.getInstance().GetSetting("NewUserTrainingAcquireTime", "0"));
                long now = System.currentTimeMillis();
                // A broadcast without the extra defaults to now and so is never treated as late.
                long broadcastTime = intent.getLongExtra("time", now);
                // Deliveries more than five minutes after their scheduled time are dropped, e.g.
                // when the device was off at the trigger time.
                if (now - broadcastTime > 300000) {
                    Logger.d("NewUserTraining", "A old broadcast has been received, there is no need to create a notification.");
                } else {
                    if (intent.getAction().equals("com.jaltelio.QDReader.DailyWorksService.ACTION_NUT_Reminder")) {
                        // The reminder is suppressed when the offer was acquired on the same day
                        // as now.
                        if (FormatUtils.isSameDay(aqquireTime, now)) {
                            return;
                        }
                    } else if (intent.getAction().equals("com.jaltelio.QDReader.DailyWorksService.ACTION_NUT_Nextday")) {
                        String remind = QDConfig.getInstance().GetSetting("NewUserTrainingRemindNextDay", "0");
                        // The next-day notification is shown only while the flag is "1", and
                        // resetting it to "0" means it is shown once each time the flag is set.
                        if (!"1".equals(remind))
                            return;
                        else {
                            // Adding one gives the next-day notification a different id from the
                            // reminder's, so it does not replace a reminder still on screen.
                            aqquireTime++;
                            QDConfig.getInstance().SetSetting("NewUserTrainingRemindNextDay", "0");
                        }
                    }
                    // An action matching neither name skips both checks and goes straight to
                    // posting the notification.
                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent bookshelfIntent = new Intent(context, MainGroupActivity.class);
                    bookshelfIntent.setData(Uri.parse("QDReader://Bookshelf"));
                    // The receiver's context is not an activity, so the activity has to start in a
                    // new task.
                    bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent contentIntent = PendingIntent.getActivity(context,
                            0, bookshelfIntent, 0);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            AppHolder.getApplication());
                    builder.setContentTitle(context.getString(R.string.youchangdujihuiweilingqu))
                            .setContentText(
                                    String.format("%1$s >>",
                                            context.getString(R.string.lijilingqu)))
                            .setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.icon_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.icon)).setAutoCancel(true);
                    // The id is the acquire time truncated to int, so a later notification with
                    // the same acquire time replaces this one.
                    nm.notify((int) aqquireTime, builder.build());
                }
            }
        } 
    }

}
