/*
 * Receives the result of a cloud-config refresh for MainGroupActivity. On success it asks the
 * activity to show the new-user question; on failure it only logs.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.SettingListener;
import com.jaltelio.QDReader.framework.core.log.Logger;

class CloudConfigRefreshListener implements SettingListener {
   final MainGroupActivity activity;

   CloudConfigRefreshListener(MainGroupActivity activity) {
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onSettingChanged(boolean isSuccess) {
      // showNewUserQuestion still checks the refreshed config and shows nothing when
      // isFreshManUser is true.
      if(isSuccess) {
         this.activity.showNewUserQuestion();
      } else {
         Logger.d("CloudConfig update failed");
      }

   }
}
