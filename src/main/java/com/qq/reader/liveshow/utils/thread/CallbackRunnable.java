/*
 * A runnable that can be ordered against other tasks and has hooks called around its run.
 */
package com.qq.reader.liveshow.utils.thread;

public interface CallbackRunnable<T> extends Comparable<T>, Runnable {
  void beforeCall();

  void afterCall();
}
