/*
 * Handles the broadcasts registered for the daily works service by testing the action string
 * against each known action: login completion stores the token as a web view cookie, a cloud
 * config update reloads tasks, the game actions open a browser screen or show a toast, and
 * screen-off, unlock and playback actions drive the lock screen player and its notification. The
 * tests are separate ifs, not else-ifs, so every one runs for each intent. The first four compare
 * ignoring case; the last three compare exactly and share one try that only prints failures.
 */
package com.jaltelio.QDReader.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.bll.TaskScheduler;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.NotificationHelper;
import com.jaltelio.QDReader.ui.activity.GameBrowserActivity;
import com.jaltelio.QDReader.ui.activity.LockScreenPlayActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

class DailyWorksActionReceiver extends BroadcastReceiver
{
  DailyWorksActionReceiver(DailyWorksService service) {
    super();
    this.service = service;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equalsIgnoreCase("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE")) {
      String cmfutoken = intent.getStringExtra("CmfuToken");
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      try {
        String cookies = cookieManager.getCookie("reader.example");
        // If the stored cookie string already names the token twice, all cookies are dropped
        // before the new one is set.
        if (StringUtil.countOccurrences(cookies, "cmfuToken") >= 2) {
          cookieManager.removeAllCookie();
        }
        // The token extra is written with a leading-dot domain attribute, so the cookie covers
        // that domain's subdomains too.
        cookieManager.setCookie("reader.example", cmfutoken + "; domain=.reader.example");
        // The sync manager is created on the application context when none exists yet, and sync
        // then pushes the cookie store out.
        if (CookieSyncManager.getInstance() == null) {
          CookieSyncManager.createInstance(AppHolder.getApplication());
        }
        CookieSyncManager.getInstance().sync();
      } catch (Exception e) {
        Logger.exception(e);
      }
    }


    if (intent.getAction().equalsIgnoreCase("com.jaltelio.QDReader.CLOUD_CONFIG_UPDATED")) {
      Logger.e("DailyWorksService", "云配置更新成功了");
      // The reload itself is left to TaskScheduler, with the service as its context.
      TaskScheduler.getInstance().handleAction(service, "com.jaltelio.QDReader.TaskSystem.LOAD_TASK_FORM_CLOUDCONFIG");
    }  
    if (intent.getAction().equalsIgnoreCase("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_TO_DETAIL")) {
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        Intent gameIntent = new Intent();
        gameIntent.setClass(context, GameBrowserActivity.class);
        // The url extra is passed on under the key "Url"; FLAG_ACTIVITY_NEW_TASK is needed because
        // the start comes from a receiver context, not an activity.
        gameIntent.putExtra("Url", url);
        gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(gameIntent);
      }
    if(intent.getAction().equalsIgnoreCase("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_MESSAGE")){
    	if (intent.hasExtra("message")) {
    		QDToast.show(context, intent.getStringExtra("message"), Toast.LENGTH_LONG);
		}
    }

    
    try
    {
      if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        Logger.d("DailyWorksService", "screen off:");
        // The lock screen player opens only when a playback service is bound and is playing at the
        // moment the screen turns off.
        if (ServiceBinder.service != null) {
          if (ServiceBinder.service.isPlaying()) {
            Intent lockScreenIntent = new Intent(service, LockScreenPlayActivity.class);
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(lockScreenIntent);
          }
        }
      }

      // isKeyguardSecure needs API 16, and NOTIFY_USER_PRESENT goes out only when the device has a
      // secure lock.
      if((intent.getAction().equals(Intent.ACTION_USER_PRESENT))&&
          (Build.VERSION.SDK_INT>=16)){
        KeyguardManager km = (KeyguardManager)service.getSystemService(Context.KEYGUARD_SERVICE);
        if(km.isKeyguardSecure()){
          context.sendBroadcast(new Intent("NOTIFY_USER_PRESENT"));       
        }
      }

      if(intent.getAction().equals("ACTION_UPDATE_PLAY_NOTIFICATION")){
        // Missing extras fall back to not playing and index 0; a missing "current" extra gives a
        // null song.
        boolean playing = intent.getBooleanExtra("play", false);
        int index = intent.getIntExtra("index", 0);
        SongInfo song = intent.getParcelableExtra("current");
        NotificationHelper.showPlayerNotification(service.getApplicationContext(), playing, song, index);
      }
    }catch (Exception e) {
       e.printStackTrace();
    }
  }
  final DailyWorksService service;
}
