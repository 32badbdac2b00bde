/*
 * Runs once on a pool thread from the DownloadManager constructor, filling taskMap with the
 * current user's stored records that are in state 2 and less than three days old. It then sets
 * loaded, copies tasks queued by addTask during loading into taskMap, and trims and dispatches.
 */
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

    LoadTasksTask(DownloadManager manager,ArrayList loadedList){
        this.manager = manager;
        this.loadedList = loadedList;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        this.loadedList.addAll(MessageRecordDao.listFormat7Recent(QDUserManager.getInstance().getUserId()));
        Iterator iterator = this.loadedList.iterator();

        while (iterator.hasNext()){
            MessageItem task = (MessageItem)iterator.next();
            if (task.state != 2){
                continue;
            }
            if (System.currentTimeMillis() - task.time < 259200000L){
                this.manager.taskMap.put(Long.valueOf(task.msgId), task);
            }
        }

        // Set before the merge, so later addTask calls write to taskMap directly instead of
        // pendingTasks.
        this.manager.loaded = true;
        Iterator<MessageItem> pendingIterator = this.manager.pendingTasks.iterator();

        while (pendingIterator.hasNext()){
          MessageItem pending = pendingIterator.next();
          this.manager.taskMap.put(Long.valueOf(pending.msgId), pending);
        }

        // Trimming after the merge applies the state, age and five-entry limits to stored and
        // queued tasks alike.
        this.manager.trimTasks();
        this.manager.dispatchTasks();

    }
}
