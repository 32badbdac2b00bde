/*
 * Singleton that feeds tasks into a priority thread pool through a staging deque. addTask
 * enqueues, and a dedicated thread takes each task, drops it if an equal task still waits in the
 * pool's queue, then ages the waiting tasks and submits the new one. unInit shuts the pool,
 * interrupts the feeder thread and clears the singleton so getInstance builds a fresh one.
 */
package com.qq.reader.liveshow.utils.thread;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
  private static volatile ThreadManager mInstance;
  public static final long keepAliveTime = 300;//keep alive 300 s
  private final Object executorLock = new Object();
  BlockingDeque<AbsTask> mTaskInWaiting = new LinkedBlockingDeque<AbsTask>();
  /**
   * Four core threads take work directly; beyond that, tasks wait in an unbounded
   * PriorityBlockingQueue ordered by AbsTask.compareTo, so no threads past the core four are
   * added.
   */
  CallbackThreadPoolExecutor mService = new CallbackThreadPoolExecutor(4, 10, keepAliveTime, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

  /**
   * 该线程读缓存队列，将缓存队列中的task放入到线程池中
   */
  Thread mBlockQueueThread = new Thread("ThreadQueue") {
    @Override
    public void run() {
      while (!mBlockQueueThread.isInterrupted() && mBlockQueueThread.isAlive()) {
        try {
          AbsTask task = mTaskInWaiting.take();
          if (!isInQueue(task)) {
            addTaskInExecutor(task);
          }
        } catch (InterruptedException e) {
          // Reached when unInit interrupts take(); the thread waits for the pool to terminate,
          // then leaves the loop.
          e.printStackTrace();
          try {
            mService.awaitTermination(100000, TimeUnit.SECONDS);
          } catch (InterruptedException ex) {
            ex.printStackTrace();
          }
          break;
        }
      }
    }
  };

  private ThreadManager() {
    mBlockQueueThread.start();
  }

  public static ThreadManager getInstance() {
    if (mInstance == null) {
      synchronized (ThreadManager.class) {
        if (mInstance == null) {
          mInstance = new ThreadManager();
        }
      }
    }
    return mInstance;
  }

  public synchronized void addTask(AbsTask task) {
    mTaskInWaiting.add(task);
    // Each task is followed by an EmptyTask; with no url it never matches the duplicate check.
    mTaskInWaiting.add(new EmptyTask());
  }

  public synchronized void unInit() {
    synchronized (executorLock) {
      mService.shutdown();
    }
    mBlockQueueThread.interrupt();
    mTaskInWaiting = null;
    synchronized (ThreadManager.class) {
      mInstance = null;
    }
  }

  /**
   * 添加task到线程池中，并降低线程池队列中已有task的优先级
   *
   * @param task task to be consumed
   */
  final void addTaskInExecutor(AbsTask task) {
    synchronized (executorLock) {//when adding task in list, thread pool should not change
      for (Runnable runnable : mService.getQueue()) {
        AbsTask absTask = (AbsTask) runnable;
        int priority = absTask.getPriority();
        // A waiting task at PRIORITY_IMMEDIATELY (4) drops to 3 while the new one enters at 4, so
        // with default priorities newer tasks run first; nothing drops below PRIORITY_LOW.
        if (priority > AbsTask.PRIORITY_LOW) {
          absTask.setPriority(--priority);
        }
      }
      if (!mService.isShutdown()) {
        mService.execute(task);
      }
    }
  }

  final boolean isInQueue(AbsTask task) {
    boolean isInQueue = false;
    if (task != null) {
      for (Runnable runnable : mService.getQueue()) {
        if (runnable instanceof AbsTask && runnable.equals(task)) {
          isInQueue = true;
          break;
        }
      }
    } else {
      isInQueue = true;
    }
    return isInQueue;
  }

  /**
   * Placeholder task queued after each added task.
   */
  private class EmptyTask extends AbsTask {
    @Override
    public void run() {
    }
  }

}
