/*
 * Click handler that asks BatchOrderDialog to load its chapter list, passing true to loadChapters.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

import com.android.internal.util.Predicate;

class ShowBatchListener implements View.OnClickListener {
  final BatchOrderDialog owner;

  ShowBatchListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(View view) {
      owner.loadChapters(true);
   }
}
