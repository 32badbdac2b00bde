/*
 * Writes a dispatched MessageItem's state back through MessageRecordDao on a pool thread, keyed by
 * userId and msgId. The state is read when run executes, not when the task is built.
 */
package com.jaltelio.QDReader.component.push;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.entity.MessageItem;

class UpdateStateTask
  implements Runnable
{
    final DispatchTask owner;
    final MessageItem task;

    UpdateStateTask(DispatchTask owner,MessageItem task){
        this.owner = owner;
        this.task = task;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        MessageRecordDao.updateState(this.task.userId, this.task.msgId, this.task.state);
    }
}
