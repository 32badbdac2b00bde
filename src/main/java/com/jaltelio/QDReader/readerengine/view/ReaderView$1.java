package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.callback.ReaderEventListener;

/**
 * Forwards reader engine callbacks to the owning ReaderView: readiness goes to onBookReady,
 * numbered events go to handleEvent.
 */
class ReaderView$1
  implements ReaderEventListener
{
  final ReaderView reader;

  ReaderView$1(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onReady()
  {
    this.reader.onBookReady();
  }
  
  @Override
  public void onEvent(int paramInt)
  {
    ReaderView.handleEvent(this.reader, paramInt);
  }
}
