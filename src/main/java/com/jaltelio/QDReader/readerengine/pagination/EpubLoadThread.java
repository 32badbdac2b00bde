/*
 * A background looper thread for EpubChapterPreloader's handler, also serving as that handler's
 * callback. Posted Runnables bypass handleMessage, which only logs the thread name for plain
 * messages and returns false so the Handler's own handling still runs.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class EpubLoadThread extends HandlerThread
  implements Handler.Callback
{
  final EpubChapterPreloader owner;

  public EpubLoadThread(EpubChapterPreloader preloader, String name, int priority)
  {
    super(name, priority);

    this.owner = preloader;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public boolean handleMessage(Message message) {
    Logger.d("preload handleMessage CurrentThread = " + Thread.currentThread().getName());
    return false;
  }
}
