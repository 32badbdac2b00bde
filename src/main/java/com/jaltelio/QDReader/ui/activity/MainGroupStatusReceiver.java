/*
 * Handles every action the main activity registers and applies it to that activity's fragments and
 * fields. On login it reloads the profile and shelf and moves the push account to the new user; a
 * new unread message shows the dot; a cloud config update refreshes the shelf and the store. It
 * also sends the throttled patch check and records a downloaded patch. It shows a sliding overlay
 * when audio authorization fails, runs the shelf's next-day update, and fetches the message config
 * when it is due. It shares lastPatchCheckTime, patchInstalled and dotView with the activity, and
 * passes itself to the callbacks it creates.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.ui.view.GlobalAudioStopPlayView;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * One receiver for all the actions registered in onStart. Each branch guards the fragments it uses
 * against null.
 */
class MainGroupStatusReceiver extends BroadcastReceiver {
   /**
    * This is the activity whose fragments and fields each branch reads and writes.
    */
   final MainGroupActivity activity;

   MainGroupStatusReceiver(MainGroupActivity activity) {
      super();
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The action is compared branch by branch, and only the first match runs.
      if("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
         Logger.d("MainGroupActivity  重新登录了:");
         if(this.activity.profileFragment != null) {
            this.activity.profileFragment.reloadData();
         }

         if(this.activity.bookShelfFragment != null) {
            // The check-in throttle changes only when the shelf fragment exists; the daily-reading
            // throttle below changes on every login.
            RequestThrottle.setCheckInRequestTime(true);
            this.activity.bookShelfFragment.resetBookShelf();
         }

         RequestThrottle.setDailyReadingRequestTime(true);
         // "-1" means no earlier user. The previous MiPush account is unset before the new user id
         // is set and stored. The message read time is then reset to 0.
         String lastUserId = QDConfig.getInstance().GetSetting("SettingLastUserId", String.valueOf(-1));
         if(!lastUserId.equals("-1")) {
            MiPushClient.unsetUserAccount(this.activity, lastUserId, null);
         }

         // For example, with a stored last user "42" and new user 57: account 42 is unset, 57 is
         // set, and "57" is stored for the next login.
         long userId = QDUserManager.getInstance().getUserId();
         MiPushClient.setUserAccount(this.activity, String.valueOf(userId), null);
         QDConfig.getInstance().SetSetting("SettingLastUserId", String.valueOf(userId));
         QDConfig.getInstance().SetSetting("SettingMessageReadTime", String.valueOf(0));
      } else if("com.jaltelio.QDReader.message.NEW".equals(action)) {
         if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras == null) {
               Logger.e("bundle is null, can't get message");
            } else {
               try {
                  // A "data" extra of another type throws ClassCastException, which the catch
                  // below logs.
                  MessageItem message = (MessageItem)extras.getParcelable("data");
                  if(message != null && message.isUnread()) {
                     // The unread flag is set even when the dot is already showing, so it survives
                     // the dot being redrawn from config.
                     AppConfig.getInstance().setHasUnreadMessage(true);
                     // A dot that is already visible is left alone.
                     if(this.activity.dotView.getVisibility() == View.GONE || this.activity.dotView.getVisibility() == View.INVISIBLE) {
                        this.activity.dotView.setVisibility(View.VISIBLE);
                     }
                  }
               } catch (Exception e) {
                  Logger.exception(e);
               }
            }
         }
      } else if("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED".equals(action)) {
         Logger.d("MainGroupActivity  云配置更新了:");
         if(this.activity.bookShelfFragment != null) {
            this.activity.bookShelfFragment.onBookShelfRefresh(1);
            this.activity.bookShelfFragment.onCloudConfigUpdated();
         }

         if(this.activity.bookStoreFragment != null) {
            this.activity.bookStoreFragment.refreshCurrentPage();
         }
      } else if("com.jaltelio.QDReader.ACTION_CHECK_PATCH".equals(action)) {
         // The alarm may repeat inexactly. This 2-minute check keeps requests at least 120000 ms
         // apart.
         if(System.currentTimeMillis() - this.activity.lastPatchCheckTime >= 120000L) {
            // The time is stored before the request is sent, so a failed check also waits the full
            // two minutes. For example, a post at t=0 is followed by a skip at t=90000 and a new
            // post at t=130000.
            this.activity.lastPatchCheckTime = System.currentTimeMillis();
            // The response goes to PatchCheckCallback, which starts the download only on Result 0.
            new HttpClientBuilder().setDebug(false).build()
                  .post(this.toString(), Urls.getCheckPatchUrl(), null, new PatchCheckCallback(this));
         }
      } else if("com.jaltelio.QDReader.ACTION_DOWNLOAD_PATCH_SUCCESS".equals(action)) {
         // -1 marks a missing version in the stats event.
         int patchVersion = intent.getIntExtra("patchVersion", -1);
         StatsReporter.track("patchdown", true, new ParamEntry(20162015, String.valueOf(patchVersion)));
         // The main activity keeps this flag in its patchInstalled field.
         this.activity.patchInstalled = true;
      } else if(action.equals(BroadcastActions.authorizeFailedAction)) {
         // The overlay is skipped while AudioPlayActivity is running, matched by its simple class
         // name.
         if(!AppUtils.getRunningActivities(this.activity.getApplicationContext())
               .contains(AudioPlayActivity.class.getSimpleName())) {
            GlobalAudioStopPlayView stopPlayView = new GlobalAudioStopPlayView(this.activity);
            WindowManager windowManager = (WindowManager)this.activity.getApplicationContext().getSystemService("window");
            // The overlay window fills the screen, is translucent and locked to portrait, and uses
            // the flags value as given.
            WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_TOAST, 67371008, PixelFormat.TRANSLUCENT);
            windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // An activity that is finishing gets no overlay, so nothing is added to the window
            // manager.
            if(!this.activity.isFinishing()) {
               windowManager.addView(stopPlayView, windowLayoutParams);

               // Slides the view down by its own height over 2000 ms. StopPlayViewRemover removes the view
               // when the animation ends.
               ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(stopPlayView, "translationY",
                     new float[]{0.0F, stopPlayView.getHeight()});
               objectAnimator.setDuration(2000L).start();
               objectAnimator.addListener(new StopPlayViewRemover(this, windowManager, stopPlayView));
            }
         }
      } else if("com.jaltelio.QDReader.DailyWorksService.ACTION_NUT_Nextday".equals(action)) {
         if(this.activity.bookShelfFragment != null) {
            // The next-day broadcast triggers the shelf's automatic update, but only when the
            // shelf fragment exists.
            this.activity.bookShelfFragment.onAutoUpdate();
         }
      } else if("MsgServiceComponents.CONNECT_ACTION".equals(action) && RequestThrottle.isMessageConfigDue()) {
         // This runs only when the throttle reports the config as due. MessageConfigCallback
         // resets the throttle on failure, so the next connect asks again.
         UserApi.getMessageTypeInfo(this.activity, new MessageConfigCallback(this));
      }

   }
}
