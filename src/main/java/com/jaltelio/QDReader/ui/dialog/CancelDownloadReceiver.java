/*
 * Broadcast receiver that, on the cancel-all-downloads action, clears the dialog's chapter
 * selection, notifies its handler and reloads the chapter list; other actions are ignored.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;

class CancelDownloadReceiver extends BroadcastReceiver {
  final BatchOrderDialog owner;

  CancelDownloadReceiver(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals("ACTION_CANCEL_ALL_DOWNLOADN")) {
         // The selection is emptied before the reload, so the reload starts with no chapters
         // chosen.
         owner.selectedChapterIds.clear();
         owner.handler.sendEmptyMessage(5);
         owner.reloadChapters();
      }

   }
}
