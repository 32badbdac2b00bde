package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;

/**
 * Posted to the reader handler after new chapters arrive. It turns to the next page.
 */
class ReaderView$20$1
  implements Runnable
{
  final ReaderView$20 task;

  ReaderView$20$1(ReaderView$20 param20)
  {
    this.task = param20;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    this.task.reader.turnPageForward();
  }
}
