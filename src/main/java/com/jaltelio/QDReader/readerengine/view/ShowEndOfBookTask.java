/*
 * Runnable that shows the end-of-book view on the reader, reached through the
 * LoadBookFromServerTask that created it.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;

class ShowEndOfBookTask
  implements Runnable
{
  final LoadBookFromServerTask task;

  ShowEndOfBookTask(LoadBookFromServerTask loadTask)
  {
    this.task = loadTask;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    this.task.reader.showEndOfBook();
  }
}
