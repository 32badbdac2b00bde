/*
 * Starts a top-up for the amount the current purchase needs. It clears chargeDismissed, computes
 * the amount in currency units from the panel's prices and records it in a stats event. When
 * hosted in an AudioBuyActivity, it then hands the amount to PayHelper along with the panel's
 * chargeInfo.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.AudioBuyActivity;

class AudioBuyChargeClickListener
  implements View.OnClickListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChargeClickListener(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(View view)
  {
    this.panel.chargeDismissed = false;
    // Prices are in hundredths: whole-sale 1250 gives 12.5, and otherwise totalPrice 800 less
    // userBalance 300 gives 5.0, rounded to two places.
    double amount = PayHelper.roundDouble(this.panel.downloadMode == 1 ? this.panel.wholeSalePrice / 100.0D : (this.panel.totalPrice - this.panel.userBalance) / 100.0D, 2);
    // The stats amount is converted back to hundredths, so 5.0 is logged as 500.0.
    StatsReporter.track("qd_Z40", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.panel.bookId)), new ParamEntry(ParamNames.PARAM_PAY_AMOUNT, String.valueOf(100.0D * amount)));
    // Outside an AudioBuyActivity, only the stats event is sent.
    if (this.panel.context instanceof AudioBuyActivity)
    {
      PayHelper.startCharge((AudioBuyActivity) this.panel.context, amount, this.panel.chargeInfo, null);
    }
  }
}
