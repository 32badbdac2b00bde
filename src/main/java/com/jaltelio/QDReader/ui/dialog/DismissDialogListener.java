/*
 * Button handler that only closes the dialog it was clicked in; it never touches its
 * BatchOrderDialog owner.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class DismissDialogListener  implements DialogInterface.OnClickListener {
  final BatchOrderDialog owner;

  DismissDialogListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // A null dialog is ignored.
      if(dialog != null) {
         dialog.dismiss();
      }

   }
}
