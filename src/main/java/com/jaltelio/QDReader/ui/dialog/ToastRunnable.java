/*
 * Runnable that shows a long toast with fixed text on the dialog's activity and records when it
 * was shown.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class ToastRunnable implements Runnable {
  final BatchOrderDialog owner;
  final String text;
  ToastRunnable(BatchOrderDialog owner, String text) {
      this.owner = owner;
      this.text = text;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void run() {
      QDToast.show(owner.activity, text, Toast.LENGTH_LONG);
      // The time is taken after the toast call, in milliseconds since the epoch.
      owner.lastToastTime = System.currentTimeMillis();
   }
}
