/*
 * Cancel button of the mobile-data download prompt shown after a successful purchase. Instead of
 * downloading, it refreshes the user's state, notifies the dialog's handler and closes the prompt.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class DownloadCancelListener implements DialogInterface.OnClickListener {
  final DownloadResultCallback owner;

  DownloadCancelListener(DownloadResultCallback owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      owner.owner.fetchUserState();
      owner.owner.handler.sendEmptyMessage(5);
      dialog.dismiss();
   }
}
