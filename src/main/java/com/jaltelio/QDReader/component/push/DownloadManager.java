/*
 * Singleton queue of pushed MessageItem tasks that feeds them one at a time to a
 * GlobalMessageListener. The constructor starts LoadTasksTask on a pool thread. Until that task
 * sets loaded, addTask parks tasks in pendingTasks; after that it stores them in taskMap by msgId,
 * trims and dispatches. Each dispatch request posts a DispatchTask on the main looper, and
 * setListener and resume also request one.
 */
package com.jaltelio.QDReader.component.push;

import android.os.Looper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class DownloadManager
{
  private static DownloadManager instance;
  HashMap<Long, MessageItem> taskMap = new HashMap<Long, MessageItem>();
  ArrayList<MessageItem> pendingTasks = new ArrayList<MessageItem>();
  private WeakCallbackHandler handler;
  GlobalMessageListener listener;
  boolean loaded = false;

  long lastDispatch = 0L;

  public static DownloadManager getInstance()
  {
    if (instance == null)
      instance = new DownloadManager();
    return instance;
  }

  private DownloadManager()
  {
    this.handler = new WeakCallbackHandler(Looper.getMainLooper(), new DownloadHandlerCallback(this));
    ArrayList loadedList = new ArrayList();
    ThreadPool.getInstance(2).submit(new LoadTasksTask(this, loadedList));
    // never runs; only keeps a reference to Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  protected void addTask(MessageItem task)
  {
    if (this.loaded)
    {
      this.taskMap.put(task.msgId, task);
      trimTasks();
      dispatchTasks();
    }else
      this.pendingTasks.add(task);
  }

  public void setListener(GlobalMessageListener listener)
  {
    this.listener = listener;
    dispatchTasks();
  }

  public void resume()
  {
    dispatchTasks();
  }

  public void removeListener(GlobalMessageListener listener)
  {
    if (this.listener == listener)
      this.listener = null;
  }

  final void dispatchTasks()
  {
    // Throttled on the last real dispatch: with lastDispatch at 10000 ms, a call at 12000 ms posts
    // nothing and one at 13000 ms posts a DispatchTask.
    if (System.currentTimeMillis() - this.lastDispatch >= 3000)
      this.handler.post(new DispatchTask(this));
  }

  final void trimTasks()
  {
    HashMap<Long, MessageItem> tmp = new HashMap<Long, MessageItem>();
    // Iterates over a copy so entries can be removed from taskMap during the loop.
    tmp.putAll(this.taskMap);
    Iterator<Entry<Long, MessageItem>> iterator = tmp.entrySet().iterator();
    while (iterator.hasNext()){
      Entry<Long, MessageItem> entry = iterator.next();
      MessageItem task = entry.getValue();
      // Only state-2 tasks younger than 259200000 ms, three days, stay; a key removed by both
      // checks is simply absent the second time.
      if (task.state != 2)
        this.taskMap.remove(entry.getKey());
      if (System.currentTimeMillis() - task.time > 259200000L)
        this.taskMap.remove(entry.getKey());
    }

    // Beyond five entries the smallest msgIds go first: ids 10 to 16 lose 10 and 11, leaving five.
    if (this.taskMap.size() > 5){
      Object[] ids = this.taskMap.keySet().toArray();
      Arrays.sort(ids);
      for (int i = 0; i < ids.length ; i ++){
        this.taskMap.remove(ids[i]);
        if (this.taskMap.size() <= 5){
            return;
        }
      }
    }
  }
}
