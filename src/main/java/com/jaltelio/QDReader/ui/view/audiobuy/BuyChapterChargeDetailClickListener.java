/*
 * Tap handler that reports event qd_M20 with the book id as a string, sets tipDismissed on the buy
 * view and then calls openChargeDetail.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class BuyChapterChargeDetailClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterChargeDetailClickListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(View view)
  {
    StatsReporter.track("qd_M20", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.buyView.bookId)));
    // Marks the tip dismissed before reporting; the charge button sets it back to false.
    this.buyView.tipDismissed = true;
    // This runs after the flag is set, so openChargeDetail already sees tipDismissed as true.
    this.buyView.openChargeDetail();
  }
}
