/*
 * Handles a tap on the charge button of the chapter purchase view. It takes balance minus price,
 * starts the charge flow when the view's context is a BuyActivity, and always sends a stats event
 * with that amount.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.BuyActivity;

class BuyChapterChargeClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterChargeClickListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(View view)
  {
    ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.buyView.bookId));
    this.buyView.tipDismissed = false;
    // Both fields are scaled by 100, so a balance of 150 and a price of 500 give (150 - 500) /
    // 100.0 = -3.5 before rounding.
    double balanceDiff = (this.buyView.balanceAmount - this.buyView.payAmount) / 100.0D;
    double amount = PayHelper.roundDouble(balanceDiff, 2);
    // When the context is not a BuyActivity, no charge flow starts, but the stats event below is
    // still sent.
    if ((this.buyView.context instanceof BuyActivity))
      PayHelper.startCharge((BuyActivity)this.buyView.context, amount, this.buyView.chargeInfo, null);
    // Multiplying by 100 reports the amount in the fields' scale again, e.g. -3.5 is sent as
    // "-350.0".
    StatsReporter.track("qd_M19", false, bookParam, new ParamEntry(ParamNames.PARAM_PAY_AMOUNT, String.valueOf(amount * 100.0D)));
  }
}
