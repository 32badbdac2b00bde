package com.jaltelio.QDReader.component.push;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.Iterator;

class LoadTasksTask implements Runnable
{
    final DownloadManager manager;
    final ArrayList loadedList;

    LoadTasksTask(DownloadManager manager,ArrayList l){
        this.manager = manager;
        this.loadedList = l;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        this.loadedList.addAll(MessageRecordDao.listFormat7Recent(QDUserManager.getInstance().getUserId()));
        Iterator localIterator = this.loadedList.iterator();

        while (localIterator.hasNext()){
            MessageItem localMessageItem = (MessageItem)localIterator.next();
            if (localMessageItem.state != 2){
                continue;
            }
            if (System.currentTimeMillis() - localMessageItem.time < 259200000L){
                this.manager.taskMap.put(Long.valueOf(localMessageItem.msgId), localMessageItem);
            }
        }

        this.manager.loaded = true;
        Iterator localIterator2 = this.manager.pendingTasks.iterator();

        while (localIterator2.hasNext()){
          MessageItem localMessageItem2 = (MessageItem)localIterator2.next();
          this.manager.taskMap.put(Long.valueOf(localMessageItem2.msgId), localMessageItem2);
        }

        this.manager.trimTasks();
        this.manager.dispatchTasks();

    }
}
