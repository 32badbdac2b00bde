/*
 * Wraps one ReaderView so that its onBookReady call can be passed on as a Runnable and made later.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;

/**
 * Deferred task that marks the reader's book ready.
 */
class BookReadyTask
  implements Runnable
{
  /**
   * Must not be null, or run throws.
   */
  final ReaderView reader;

  BookReadyTask(ReaderView readerView)
  {
    this.reader = readerView;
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
