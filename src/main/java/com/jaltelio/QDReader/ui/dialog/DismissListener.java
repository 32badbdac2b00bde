package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class DismissListener  implements DialogInterface.OnClickListener {
  final BatchOrderDialog owner;

  DismissListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Message 5 is sent before the dialog closes.
      owner.handler.sendEmptyMessage(5);
      dialog.dismiss();
   }
}
