/*
 * Confirm button of the mobile-data download prompt: it starts downloading the chapters held by
 * the purchase callback, through the batch order dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class DownloadConfirmListener  implements DialogInterface.OnClickListener {
  final DownloadResultCallback owner;

  DownloadConfirmListener(DownloadResultCallback owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      owner.owner.startDownloadQueue(owner.items);
   }
}
