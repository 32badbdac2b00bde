/*
 * Shows a list of sleep-timer durations for audio playback and arms a countdown when one is
 * picked. createView binds a TimerAdapter to the shared items list and fills it through
 * loadTimerOptions, which marks the option whose index equals the stored timer type. A click
 * reports a stat and saves the chosen index and an absolute stop time in QDConfig. For any choice
 * other than off, it also starts AudioTimerIntentService and schedules a wake-up alarm to
 * DailyWorksService. It then rebuilds the list, posts an AudioUtils event and dismisses. The order
 * in which options are added defines both the list position and the stored type value.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jaltelio.QDReader.audiobook.AudioUtils;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.service.AudioTimerIntentService;
import com.jaltelio.QDReader.service.DailyWorksService;

import java.util.ArrayList;

public class AudioTimerDialog extends BaseDialog {
    private AlarmManager alarmManager;
    private ProgressBar progressBar;

    private FrameLayout timerLayout;

    private ListView listView;

    private TimerAdapter adapter;
    /**
     * Shared with TimerAdapter, which reads it directly; an element's index is both its list
     * position and the SettingAudioTimeType value saved for it.
     */
    ArrayList<TimerOption> items = new ArrayList<>();

    /**
     * Used here only as the stats parameter sent on clicks.
     */
    long bookId;

    public AudioTimerDialog(Context context, long bookId) {
        super(context);
        this.bookId=bookId;
        alarmManager = (AlarmManager) this.context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

    }

    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.dialog_audio_timer, null);
        timerLayout = (FrameLayout)contentView.findViewById(R.id.layoutTime);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        listView = (ListView) contentView.findViewById(R.id.listview);
        // The adapter must exist before loadTimerOptions runs, because that method notifies it.
        adapter = new TimerAdapter(this);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParamEntry params=new ParamEntry(20161017, String.valueOf(bookId));
                // Only positions 1 to 4 report a stat event; choosing off at position 0 reports
                // nothing.
                switch (position) {
                    case 1:
                        StatsReporter.track("qd_Z15", false,params);
                        break;
                    case 2:
                        StatsReporter.track("qd_Z16", false,params);
                        break;
                    case 3:
                        StatsReporter.track("qd_Z17", false,params);
                        break;
                    case 4:
                        StatsReporter.track("qd_Z18", false,params);
                        break;
                }

                QDConfig.getInstance().SetSetting("SettingAudioTimeType", String.valueOf(position));
                // The stop time is absolute wall-clock milliseconds: picking 10 minutes at time T
                // stores T+600000, while picking off stores the current time because its duration
                // is 0.
                QDConfig.getInstance().SetSetting("SettingAudioStopTime", String.valueOf(System.currentTimeMillis()+items.get(position).durationMillis));

                if (position != 0) {
                    AudioTimerIntentService.startTimer(context, items.get(position).durationMillis);

                    // also schedule the countdown through the alarm manager
                    Intent alarmIntent = new Intent(context, DailyWorksService.class);
                    alarmIntent.setAction("ACTION_AUDIO_TIME_COUNT_DOWN");
                    // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
                    // every choice, so a later schedule replaces the earlier alarm instead of
                    // adding a second one.
                    PendingIntent alarmPendingIntent = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP takes a wall-clock trigger time, so this is based on
                    // currentTimeMillis.
                    long alarmElapsedTime = System.currentTimeMillis()+ items.get(position).durationMillis;

                    // From M, setExactAndAllowWhileIdle still fires during Doze; on Lollipop an
                    // alarm-clock entry gives the same exactness; from KitKat plain set is
                    // inexact, so setExact is used there; older releases treat set as exact.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmElapsedTime, alarmPendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmElapsedTime, alarmPendingIntent), alarmPendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarm.setExact(AlarmManager.RTC_WAKEUP, alarmElapsedTime, alarmPendingIntent);
                    } else {
                        alarm.set(AlarmManager.RTC_WAKEUP, alarmElapsedTime, alarmPendingIntent);
                    }

                }
                // Rebuilds the rows so the new selection is stored and shown before the dialog
                // closes.
                loadTimerOptions();
                AudioUtils audioUtils = new AudioUtils();
                // Notifies EventBus subscribers of AudioUtils only after both settings are
                // written.
                EventBus.getInstance().post(audioUtils);
                dismiss();
            }
        });

        loadTimerOptions();
        return contentView;
    }

    /**
     * Needs createView to have run first, since it uses progressBar and adapter; it clears and
     * recreates all five options on every call.
     */
    final void loadTimerOptions() {
        items.clear();
        // The stored value must parse as an int or this throws; the default "0" selects off when
        // nothing is stored yet.
        int timeType =Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioTimeType","0"));
        //新建各项定时选项的对象
        TimerOption offOption = new TimerOption(this);
        if (timeType==0){
            offOption.selected = true;
        }else {
            offOption.selected = false;
        }
        offOption.label = context.getString(R.string.audio_timer_close);
        offOption.durationMillis = 0;
        //关闭定时
        items.add(offOption);

        TimerOption fiveMinuteOption = new TimerOption(this);
        if (timeType==1){
            fiveMinuteOption.selected = true;
        }else {
            fiveMinuteOption.selected = false;
        }
        fiveMinuteOption.label = context.getString(R.string.audio_time_5);
        // 5 * 60 * 1000 = 300000 ms; the later options follow the same pattern, up to 3600000 ms
        // for 60 minutes.
        fiveMinuteOption.durationMillis = 5 * 60 * 1000;
        //5分钟
        items.add(fiveMinuteOption);

        TimerOption tenMinuteOption = new TimerOption(this);
        if (timeType==2){
            tenMinuteOption.selected = true;
        }else {
            tenMinuteOption.selected = false;
        }
        tenMinuteOption.label = context.getString(R.string.audio_time_10);
        //10分钟
        tenMinuteOption.durationMillis = 10*60 * 1000;
        items.add(tenMinuteOption);

        TimerOption thirtyMinuteOption = new TimerOption(this);
        thirtyMinuteOption.label = context.getString(R.string.audio_time_30);
        if (timeType==3){
            thirtyMinuteOption.selected = true;
        }else {
            thirtyMinuteOption.selected = false;
        }
        //30
        thirtyMinuteOption.durationMillis = 30*60 * 1000;
        items.add(thirtyMinuteOption);

        TimerOption sixtyMinuteOption = new TimerOption(this);
        sixtyMinuteOption.label = context.getString(R.string.audio_time_60);
        if (timeType==4){
            sixtyMinuteOption.selected = true;
        }else {
            sixtyMinuteOption.selected = false;
        }
        //60
        sixtyMinuteOption.durationMillis = 60*60 * 1000;
        items.add(sixtyMinuteOption);
        // Hides the loading indicator once the rows are ready.
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }
}
