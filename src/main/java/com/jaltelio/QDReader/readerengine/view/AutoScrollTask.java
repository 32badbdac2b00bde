/*
 * Repeatedly waits the user's auto-scroll interval and then sends message 2 to the reader's
 * handler, for as long as the reader's autoScrolling flag is true.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class AutoScrollTask
  implements Runnable
{
  final ReaderView reader;

  AutoScrollTask(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    while (this.reader.autoScrolling) {
      try
      {
        Thread.sleep(this.reader.userSetting.getAutoScroll());
      }
      catch (InterruptedException e)
      {
        // An interrupt is only logged, and the loop still sends the message after it.
        Logger.exception(e);
      }
      this.reader.readerHandler.sendEmptyMessage(2);
    }
  }
}
