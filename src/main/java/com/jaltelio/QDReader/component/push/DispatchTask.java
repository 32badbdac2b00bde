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

    DispatchTask(DownloadManager m){
        manager = m;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    // hands the first waiting task to the listener and drops it from the map
    @Override
    public void run() {
      Object localObject = null;
      try{
          Iterator localIterator = this.manager.taskMap.entrySet().iterator();
          while (localIterator.hasNext()){
              Entry localEntry = (Entry)localIterator.next();
              MessageItem localMessageItem = (MessageItem)localEntry.getValue();
              if (localMessageItem.state != 2){
                  continue;
              }
              if (this.manager.listener != null){
                  localObject = localEntry.getKey();
                  this.manager.lastDispatch = System.currentTimeMillis();
                  this.manager.listener.onTaskStart(localMessageItem);
                  localMessageItem.state = 3;
                  ThreadPool.getInstance(2).submit(new UpdateStateTask(this, localMessageItem));
              }
              break;
          }

      } catch (Exception localException) {
          Logger.exception(localException);
      } finally {
          if (localObject != null){
              this.manager.taskMap.remove(localObject);
          }
      }
  }
}
