/*
 * Starts a top-up for the amount the selected chapters cost beyond the current balance, after
 * reporting that amount as a stats event.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.helper.PayHelper;

class DiscountClickListener implements View.OnClickListener {
  final BatchOrderDialog owner;

  DiscountClickListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(View view) {
      ParamEntry bookParam = new ParamEntry(20161017, String.valueOf(owner.bookId));
      owner.isDismissed = false;
      int fee = owner.selectedFee;
      int balance = owner.balance;
      // The difference is divided by 100 and rounded to two places: fee 1250 and balance 300 give
      // (1250 - 300) / 100 = 9.5, and the event then reports 100 * 9.5 = 950.0.
      double amount = PayHelper.roundDouble((double)(fee - balance) / 100.0D, 2);
      StatsReporter.track("qd_Z33", false, bookParam, new ParamEntry(20161036, String.valueOf(100.0D * amount)));
      PayHelper.startCharge(owner.activity, amount, owner.chargeInfo, (ChargeHelper)null);
   }
}
