package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.BuyActivity;

class BuyChapterChargeClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterChargeClickListener(BuyChapterView paramBuyChapterView)
  {
    this.buyView = paramBuyChapterView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(View paramView)
  {
    ParamEntry localParamEntry = new ParamEntry(20161017, String.valueOf(this.buyView.bookId));
    this.buyView.tipDismissed = false;
    // Amounts are held in hundredths: balanceAmount 350 and payAmount 1000 give -6.5 here, rounded
    // to two places.
    double d1 = (this.buyView.balanceAmount - this.buyView.payAmount) / 100.0D;
    double d2 = PayHelper.roundDouble(d1, 2);
    // Charging starts only when hosted by a BuyActivity; the event below is tracked either way.
    if ((this.buyView.context instanceof BuyActivity))
      PayHelper.startCharge((BuyActivity)this.buyView.context, d2, this.buyView.chargeInfo, null);
    StatsReporter.track("qd_M19", false, localParamEntry, new ParamEntry(20161036, String.valueOf(d2 * 100.0D)));
  }
}
