package com.jaltelio.QDReader.readerengine.view;

import android.view.Gravity;

import com.android.internal.util.Predicate;

class ShowBuyNextPopupTask
  implements Runnable
{
  final ReaderView reader;
  final int y;

  ShowBuyNextPopupTask(ReaderView readerView, int y)
  {
    this.reader = readerView;
    this.y = y;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    // Anchored bottom-left: x is 13dp from the left, and y plus 50dp is measured up from
    // the bottom.
    this.reader.buyNextPopup.showAtLocation(this.reader.pagerView, Gravity.BOTTOM | Gravity.LEFT, this.reader.dpToPx(13.0F), this.y + this.reader.dpToPx(50.0F));
  }
}
