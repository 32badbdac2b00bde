package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;

/**
 * Deferred task that marks the reader's book ready.
 */
class ReaderView$3
  implements Runnable
{
  final ReaderView reader;

  ReaderView$3(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    this.reader.onBookReady();
  }
}
