/*
 * Posted through DownloadManager's main-looper handler, it hands at most one state-2 task from the
 * shared taskMap to the listener per run, marks it state 3, restarts the 3-second throttle through
 * lastDispatch and persists the new state on a pool thread via UpdateStateTask.
 */
package com.jaltelio.QDReader.component.push;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.Iterator;
import java.util.Map.Entry;

class DispatchTask implements Runnable
{
    final DownloadManager manager;

    DispatchTask(DownloadManager manager){
        this.manager = manager;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    // hands the first waiting task to the listener and drops it from the map
    @Override
    public void run() {
      Object dispatchedId = null;
      try{
          Iterator<Entry<Long, MessageItem>> iterator = this.manager.taskMap.entrySet().iterator();
          while (iterator.hasNext()){
              Entry<Long, MessageItem> entry = iterator.next();
              MessageItem task = entry.getValue();
              if (task.state != 2){
                  continue;
              }
              if (this.manager.listener != null){
                  // Recording the key only here means that with no listener the task stays in the
                  // map for a later run.
                  dispatchedId = entry.getKey();
                  this.manager.lastDispatch = System.currentTimeMillis();
                  this.manager.listener.onTaskStart(task);
                  task.state = 3;
                  ThreadPool.getInstance(2).submit(new UpdateStateTask(this, task));
              }
              break;
          }

      } catch (Exception e) {
          Logger.exception(e);
      } finally {
          // Removal sits in finally, so a dispatched task leaves the map even if the listener or
          // the submit throws.
          if (dispatchedId != null){
              this.manager.taskMap.remove(dispatchedId);
          }
      }
  }
}
