/*
 * Wraps BatchOrderDialog.fetchUserState in a Runnable, so the user's state can be refetched
 * wherever a Runnable is accepted.
 */
package com.jaltelio.QDReader.ui.dialog;

import com.android.internal.util.Predicate;

class RefreshRunnable implements Runnable {
  final BatchOrderDialog owner;

  RefreshRunnable(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void run() {
      owner.fetchUserState();
   }
}
