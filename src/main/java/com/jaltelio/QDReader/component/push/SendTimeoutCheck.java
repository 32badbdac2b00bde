/*
 * Fires 10 seconds after a SendTask parks itself; if the task is still in pendingTasks, matched by
 * identity since SendTask does not override equals, it is removed and a failure is broadcast.
 */
package com.jaltelio.QDReader.component.push;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class SendTimeoutCheck
  implements Runnable
{
  final SendTask task;

  SendTimeoutCheck(SendTask task)
  {
    this.task = task;
    // never runs; only keeps a reference to Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void run()
  {
    if (this.task.owner.pendingTasks.contains(this.task))
    {
      Logger.d("QDMSG", "MDSHandler:postCheckTimeOut " + this.task);
      this.task.owner.pendingTasks.remove(this.task);
      this.task.broadcastFailure();
    }
  }
}
