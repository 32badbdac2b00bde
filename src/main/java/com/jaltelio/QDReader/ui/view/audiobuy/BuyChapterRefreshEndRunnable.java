/*
 * Logs a debug line and turns the purchase view's refreshing state off, undoing the
 * setRefreshingInternal(true) made after the chapter list loads.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class BuyChapterRefreshEndRunnable
  implements Runnable
{
  final BuyChapterView buyView;

  BuyChapterRefreshEndRunnable(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void run()
  {
    Logger.d("BuyChapterView: buyActivity_buySomeChapter");
    this.buyView.setRefreshingInternal(false);
  }
}
