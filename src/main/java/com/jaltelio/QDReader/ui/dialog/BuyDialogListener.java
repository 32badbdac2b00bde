/*
 * Positive-button handler for a message dialog raised by BatchOrderDialog: it opens the charge
 * page or the login screen, depending on two flags fixed at construction.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class BuyDialogListener  implements DialogInterface.OnClickListener {
  final BatchOrderDialog owner;
  final boolean openBuyPage;
  final boolean loginRequired;

  BuyDialogListener(BatchOrderDialog owner, boolean openBuyPage, boolean loginRequired) {
      this.owner = owner;
      this.openBuyPage = openBuyPage;
      this.loginRequired = loginRequired;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // openBuyPage wins when both flags are set; with neither set the click does nothing here.
      if(openBuyPage) {
         owner.activity.openCharge("BuyActivity");
      } else if(loginRequired) {
         owner.activity.startLoginActivity();
      }

   }
}
