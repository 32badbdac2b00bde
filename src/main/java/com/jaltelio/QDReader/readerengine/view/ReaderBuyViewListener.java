package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.callback.ReaderEventListener;

/**
 * Forwards buy-view callbacks to the owning ReaderView: refresh goes to onBookReady, the
 * auto-buy box position goes to showBuyNextPopup.
 */
class ReaderBuyViewListener
  implements ReaderEventListener
{
  final ReaderView reader;

  ReaderBuyViewListener(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void refresh()
  {
    this.reader.onBookReady();
  }
  
  @Override
  public void setAutoBuyTop(int top)
  {
    this.reader.showBuyNextPopup(top);
  }
}
