/*
 * Click handler for the new-user question dialog. Any button it is attached to dismisses the
 * dialog and, when the store fragment is bound, refreshes the store's current page. The clicked
 * button's index is not read.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class NewUserQuestionClickListener implements DialogInterface.OnClickListener {
   final MainGroupActivity activity;

   NewUserQuestionClickListener(MainGroupActivity activity) {
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      if(this.activity.bookStoreFragment != null) {
         this.activity.bookStoreFragment.refreshCurrentPage();
      }

   }
}
