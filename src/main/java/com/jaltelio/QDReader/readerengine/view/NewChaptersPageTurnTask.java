/*
 * Runnable that turns the page forward on the reader held by a LoadBookFromServerTask whenever it
 * is run.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;

class NewChaptersPageTurnTask
  implements Runnable
{
  final LoadBookFromServerTask task;

  NewChaptersPageTurnTask(LoadBookFromServerTask loadTask)
  {
    this.task = loadTask;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    // The reader is read through the task at run time, so it must be set before this runs.
    this.task.reader.turnPageForward();
  }
}
