/*
 * Thread pool that posts the beforeCall and afterCall hooks of each CallbackRunnable to the main
 * thread, so those hooks can touch UI while run() itself stays on a worker thread. The
 * constructors only forward to ThreadPoolExecutor.
 */
package com.qq.reader.liveshow.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CallbackThreadPoolExecutor extends ThreadPoolExecutor {
  /**
   * Handler on the main looper; every hook is queued here rather than called on the worker thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
      BlockingQueue<Runnable> workQueue) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
  }

  public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
  }

  public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
      BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
  }

  public CallbackThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
  }

  @Override
  protected void afterExecute(final Runnable runnable, Throwable t) {
    super.afterExecute(runnable, t);
    if (runnable instanceof CallbackRunnable) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          ((CallbackRunnable) runnable).afterCall();
        }
      });
    }
  }

  @Override
  protected void beforeExecute(Thread thread, final Runnable runnable) {
    super.beforeExecute(thread, runnable);
    if (runnable instanceof CallbackRunnable) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          ((CallbackRunnable) runnable).beforeCall();
        }
      });
    }
  }
}
