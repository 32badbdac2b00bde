/*
 * Ignores the reported result and has the activity re-evaluate its message dot with
 * setDotVisibleByConfig(false), which shows the dot only while AppConfig reports an unread
 * message.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;

class MessageDotStateCallback implements BooleanCallback {
   final MainGroupActivity activity;

   MessageDotStateCallback(MainGroupActivity activity) {
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onStateChanged(boolean isSuccess) {
      this.activity.setDotVisibleByConfig(false);
   }
}
