/*
 * Reports a stats event with the book id, marks the dialog as dismissed and shows the recharge
 * guide.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class SubscribeClickListener implements View.OnClickListener {
  final BatchOrderDialog owner;

  SubscribeClickListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(View view) {
      StatsReporter.track("qd_Z34", false, new ParamEntry(20161017, String.valueOf(owner.bookId)));
      // Set to true here, while DiscountClickListener sets it to false before starting its charge.
      owner.isDismissed = true;
      owner.showRechargeGuide();
   }
}
