/*
 * Runs as a sticky background service that schedules repeating wake-ups of itself, reacts to app
 * and system broadcasts, and forwards each start action to the task system. onCreate registers the
 * broadcast receiver, arms a 10-minute and a 1-hour alarm that restart this service with their
 * actions, loads tasks through TaskScheduler and hands a DayTaskRunnable to a one-thread pool.
 * Every start intent goes through handleIntent. The SMS countdown and seckill-notification
 * commands end there. Everything else gets first-run bookkeeping and is then passed to
 * TaskScheduler and a DailyWorksTask. dayTask keeps a per-calendar-day stamp so its stats event is
 * sent at most once a day.
 */
package com.jaltelio.QDReader.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Style;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.bll.TaskScheduler;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.codec.ByteEncoder;
import com.jaltelio.QDReader.framework.core.crypto.CryptoUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.util.Date;

public class DailyWorksService
  extends Service
{
  /**
   * Length in milliseconds of each SMS countdown; with the 1000 ms tick passed in startCountDown
   * that is about 60 ticks.
   */
  private static int tickInterval = 60000;
  /**
   * Static so getUserPhone can return it without a service instance; startCountDown overwrites it
   * on every countdown start.
   */
  private static String currentUserPhone;
  private AlarmManager alarmManager;
  private CountDownTimer countDownTimer;
  private final BroadcastReceiver actionReceiver = new DailyWorksActionReceiver(this);
  
  
  /**
   * Set to false when a countdown starts and back to true when startCountDown cancels a running
   * one; static and package-visible.
   */
  static boolean timerFinished = true;
	RemoteNotifyHelp remoteNotifyHelp;

  public DailyWorksService() {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public IBinder onBind(Intent intent) {
    return null;
  }
  
  /**
   * Returns null until a COMMAND_HONGBAO_SMS intent carrying extras has arrived.
   */
  public static String getUserPhone() {
    return currentUserPhone;
  }
  
  /**
   * Keeps one countdown at a time: a running timer is cancelled before the new one replaces it, so
   * a repeated command restarts the countdown instead of stacking timers.
   */
  private void startCountDown(long riskLogId, String userPhone) {
	if (countDownTimer!=null) {
	  countDownTimer.cancel();
	  timerFinished=true;
	}
    currentUserPhone = userPhone;
    countDownTimer = new HongBaoSmsCountDownTimer(this, tickInterval, 1000, riskLogId, userPhone);
    timerFinished = false;
    countDownTimer.start();
  }
  /**
   * Cutoff used by handleIntent on first run, built with the deprecated constructor whose year
   * counts from 1900 and whose month counts from 0; a clock earlier than this keeps the install
   * time from being stored.
   */
  Date installDate = new Date(114,0,27);
  public void onCreate() {
    super.onCreate();
    Logger.d(("DailyWorksService"), ("onCreate:"));
    // "alarm" is the value of Context.ALARM_SERVICE.
    alarmManager = ((AlarmManager)getSystemService(("alarm")));
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
    filter.addAction("com.jaltelio.QDReader.CLOUD_CONFIG_UPDATED");
    filter.addAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_TO_DETAIL");
    
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction("ACTION_UPDATE_PLAY_NOTIFICATION");
    filter.addAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_MESSAGE");
    // From Android 13 on, only the app's own broadcasts and the system's reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(actionReceiver, filter);
    }
    // Both alarms first fire 10 s after creation and then repeat every 10 minutes and every hour;
    // each firing restarts this service with that action, which handleIntent forwards to the task
    // system.
    scheduleRepeatingAlarm(("com.jaltelio.QDReader.DailyWorksService.ACTION_DELAY"), 600000L);
    scheduleRepeatingAlarm(("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR"), 3600000L);
    TaskScheduler.getInstance().handleAction(this, "com.jaltelio.QDReader.TaskSystem.LOAD_TASK_FORM_CLOUDCONFIG");
    
	
	// Runs the day task off the main thread.
	ThreadPool.getInstance(1).submit(new DayTaskRunnable(this));
  }
  
  /**
   * Legacy start entry point; it shares handleIntent with onStartCommand.
   */
  public void onStart(Intent intent, int startId) {
    handleIntent(intent);
  }
  
  private void handleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if ((!StringUtil.isEmpty(action)) && ("COMMAND_HONGBAO_SMS".equals(action))) {
    	  // A command without extras starts no countdown, but it still returns below, so no
    	  // bookkeeping or task forwarding happens for it.
    	  final Bundle extras = intent.getExtras();
    	  if (extras != null) {
    		  long riskId = extras.getLong("RiskLogID");
    	      String phone = extras.getString("UserPhone");
    	      startCountDown(riskId, phone);
          }
        return;
       }
     }
    if (intent != null) {
      String action = intent.getAction();
      if ((action != null) && ("com.jaltelio.QDReader.SECOND_KILL_BOOK_NOTIFICATION".equals(action))) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // With no nId every such notification uses id 0 and replaces the previous one; an sId of
        // -1 means the link carries no query.
        int nId = intent.getIntExtra("nId", 0);
        int sId = intent.getIntExtra("sId", -1);
        showSecKillNotification(this, nId, title, content, sId);
        return;
      }
    }	
    if (intent != null) {
        String action = intent.getAction();
        if ((action != null) && (action.equals("ACTION_AUDIO_TIME_COUNT_DOWN"))) {
          // Clears the stored audio stop timer, then pauses the player if it is bound and playing;
          // there is no return, so this action still reaches the bookkeeping and forwarding below.
          QDConfig.getInstance().SetSetting(("SettingAudioStopTime"), String.valueOf(0));
          QDConfig.getInstance().SetSetting(("SettingAudioTimeType"), String.valueOf(0));
          if (ServiceBinder.service != null) {
            try {
              if (ServiceBinder.service.isPlaying()) {
                ServiceBinder.service.pause();
              }
            }
            catch (RemoteException e) {
              e.printStackTrace();
            }
          }
        }
      }
      // Reached by every intent that did not return above, including the null intent the system
      // may pass when restarting a START_STICKY service.
      String firstRunTimeStr = QDConfig.getInstance().GetSetting(("SettingInstallTime"), null);
      long now = System.currentTimeMillis();
      if (firstRunTimeStr == null) {
        if (QDConfig.getInstance().GetSetting(("SettingOperationCheck"), null) == null) {
          QDConfig.getInstance().SetSetting(("SettingOperationCheck"), ("new"));
        }
        // If the device clock reads earlier than installDate, SettingOperationCheck is blanked and
        // no install time is stored, so this check runs again on the next intent.
        if (now>installDate.getTime()) {
          QDConfig.getInstance().SetSetting(("SettingInstallTime"), String.valueOf(now));
        } else {
          QDConfig.getInstance().SetSetting(("SettingOperationCheck"), (""));
        }
      } else {
        long firstRunTime = Long.parseLong(firstRunTimeStr);
      }
      if (intent != null) {
        	String action = intent.getAction();
        	// The action is always given to TaskScheduler; a DailyWorksTask is queued only for a
        	// non-empty action.
        	TaskScheduler.getInstance().handleAction(this, action);
  			Logger.d("DailyWorksService", "onstart:" + action);
			if (!TextUtils.isEmpty(action)) {
				ThreadPool.getInstance(1).submit(new DailyWorksTask(this, action));
			}
      }
  }
  
  /**
   * Cancels any alarm with the same action first. PendingIntents match on component, action and
   * request code 0, so this replaces the old schedule instead of adding a second one. RTC alarms
   * do not wake a sleeping device.
   */
  private void scheduleRepeatingAlarm(String action, long repeatInterval) {
	  if(this==null){
		  return;
	  }
	  
    cancelAlarm("" + action);
    Intent intent = new Intent(this, DailyWorksService.class);
    intent.setAction(action);
    PendingIntent wakeupIntent = PendingIntent.getService(this, 0, intent, 0);
    if (alarmManager != null) {
      try {
        // If scheduling throws, the error is logged and no alarm is set.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10000L, repeatInterval, wakeupIntent);
      } catch (Exception e) {
        Logger.exception(e);
      }
    }
  }
  
  /**
   * Rebuilds the same component, action and request code used when scheduling, so AlarmManager
   * matches and drops that alarm.
   */
  private void cancelAlarm(String action)
  {
    try {
      Intent intent = new Intent(this, DailyWorksService.class);
      intent.setAction(action);
      PendingIntent wakeupIntent = PendingIntent.getService(this, 0, intent, 0);
      if (alarmManager != null) {
        alarmManager.cancel(wakeupIntent);
      }
    } catch (Exception e) {
      Logger.exception(e);
    }
  }
  
  /**
   * Replaces the hourly alarm with a jittered one whose first delay and repeat interval are the
   * same value. For example, Math.random() of 0.5 gives 3,600,000 + 150,000 = 3,750,000 ms, that
   * is 62.5 minutes.
   */
  final void initOneHourAlarm() {
	  if(this==null){
		  return;
	  }
    String action = "com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR";
    cancelAlarm(action);
    Intent intent = new Intent(this, DailyWorksService.class);
    intent.setAction(action);
    PendingIntent wakeupIntent = PendingIntent.getService(this, 0, intent, 0);
    long interval = 3600000L;
    
    // one hour plus up to five random minutes
    interval+=(long)(5.0 * 60*1000*Math.random());
    
    long triggerAtTime = System.currentTimeMillis() + interval;
    Logger.d(("DailyWorksService"), ("initOneHourAlarm:") + new Date(triggerAtTime).toLocaleString());
    try {
      alarmManager.setRepeating(AlarmManager.RTC, triggerAtTime, interval, wakeupIntent);
    } catch (Exception e) {
      Logger.exception(e);
    }
  }
  
  public void onDestroy() {
    Logger.e(("DailyWorksService onDestroy()"));
    try {
      // Unregistering a receiver that is not registered throws, so the exception is only logged.
      unregisterReceiver(actionReceiver);
    } catch (Exception e) {
      Logger.exception(e);
    }
    Intent intent = new Intent();
    intent.setClass(this, DailyWorksService.class);
    intent.setAction("com.jaltelio.QDReader.TaskSystem.LOAD_TASK_FORM_CLOUDCONFIG");
    // Starts the service again with the task-loading action, so it comes back after being
    // destroyed.
    startService(intent);
    super.onDestroy();
  }
  
  /**
   * Compares the day of month, month and year of the stored stamp with now, in local time. For
   * example, a stamp at 23:59 and a call at 00:01 the next day differ in day, so a new stamp is
   * saved and tracked. The stats event is sent only when SetSetting reports success.
   */
  final void dayTask() {
	  
	  Logger.d("DailyWorksService","dayTask");
	  
	  String ts = QDConfig.getInstance().GetSetting("SettingCofUpdateTime", null);
	  // First call: store the current time and track right away.
	  if(ts==null){
		 if( QDConfig.getInstance().SetSetting("SettingCofUpdateTime",""+ System.currentTimeMillis()))
			{
			  StatsReporter.track("DailyWorksService", true,
				  		new ParamEntry(20162001,"DailyWorksService"),
				  		new ParamEntry(20162002,"DailyWorksService"),
				  		new ParamEntry(20162003, AppConfig.getVersionName()),
				  		new ParamEntry(20162004,StringUtil.formatDate(System.currentTimeMillis())));
		  }
	  }else{
	  // A stored value that is not a number throws NumberFormatException out of dayTask.
	  long l = Long.parseLong(ts);
	  java.util.Date update = new java.util.Date(l);
	  
	  java.util.Date now = new java.util.Date(System.currentTimeMillis());
	  
	  Logger.d("DailyWorksService","update:"+update.getDate()+"  "+update.getMonth()+"  "+update.getYear());
	  Logger.d("DailyWorksService","now:"+now.getDate()+"  "+now.getMonth()+"  "+now.getYear());

	  boolean sameDay = update.getDate()==now.getDate();
	  boolean sameMonth = update.getMonth()==now.getMonth();
	  boolean sameYear = update.getYear()==now.getYear();
	  if(!(sameDay&&sameMonth&&sameYear))
	  {
		 if( QDConfig.getInstance().SetSetting("SettingCofUpdateTime",""+ System.currentTimeMillis()))
		 {
			 Logger.d("DailyWorksService","dayTask:save");
			 StatsReporter.track("DailyWorksService", true,
				  		new ParamEntry(20162001,"DailyWorksService"),
				  		new ParamEntry(20162002,"DailyWorksService"),
				  		new ParamEntry(20162003, AppConfig.getVersionName()),
				  		new ParamEntry(20162004,StringUtil.formatDate(System.currentTimeMillis())));  
		 }
	    }
	  }
  }
  
  public int onStartCommand(Intent intent, int flags, int startId) {
    handleIntent(intent);
    return START_STICKY;
  }
  /**
   * Returns 0 for null or empty input, for decryption or parse failure, and for empty plaintext.
   * Otherwise it returns the last comma-separated field, so a plaintext of "7,1500" yields 1500.
   * This pairs with encryptTimestamp's issueID,timestamp layout.
   */
  final long decryptTimestamp(String encryptTimestamp) {
    if ((encryptTimestamp == null) || (encryptTimestamp.length() == 0)) {
      return 0L;
    }
    long lTimestamp = 0L;
    try {
      byte[] bDecrypt = CryptoUtil.decrypt(ByteEncoder.decode(encryptTimestamp), "ENCRYPTION_KEY");
      if (bDecrypt != null) {
        String strDecrypt = new String(bDecrypt, "UTF-8");
        if ((strDecrypt != null) && (strDecrypt.length() != 0)) {
          String[] strException = strDecrypt.split(",");
          lTimestamp = Long.parseLong(strException[(strException.length - 1)]);
        }
      }
    } catch (Exception e) {
      Logger.exception(e);
      return lTimestamp;
    }
    return lTimestamp;
  }
  
  /**
   * Returns "" if encryption throws; decryptTimestamp maps that back to 0.
   */
  final String encryptTimestamp(String issueID, long timestamp) {
    String str = "";
    try {
      str = CryptoUtil.encrypt(issueID + "," + timestamp, "ENCRYPTION_KEY");
    } catch (Exception e) {
      Logger.exception(e);
    }
    return str;
  }
  
  private void showSecKillNotification(Context context, int nId, String title, String content, int sId) {
    Intent intent = new Intent(context, MainGroupActivity.class);
    intent.putExtra("MainScreen", 2);
    if (sId != -1) {
      intent.setData(Uri.parse("QDReader://app/openSecKill?query={\"sId\":\"" + sId + "\"}"));
    } else {
      intent.setData(Uri.parse("QDReader://app/openSecKill"));
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
    
    // Auto-cancel removes the notification when tapped; a null style means the default layout.
    notificationBuilder.setStyle((Style)null).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon_notification).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon)).setAutoCancel(true).setTicker(title);
    
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(("notification"));
    // Posting with an nId already shown replaces that notification.
    notificationManager.notify(nId, notificationBuilder.build());
  }
}
