package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;

import java.util.TimerTask;

/**
 * Posted to the activity's handler, so it runs on the UI thread. It clears exitPending 2500 ms
 * after the first exit press.
 */
class ExitPendingResetTask extends TimerTask {
   final MainGroupActivity activity;

   ExitPendingResetTask(MainGroupActivity activity) {
      super();
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void run() {
      this.activity.exitPending = false;
   }
}
