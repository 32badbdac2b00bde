/*
 * Collects items and passes them in batches to a subclass's onFlush on a pool thread. The flushing
 * flag is set before submitting and cleared when the task ends, so at most one flush task is
 * pending at a time.
 */
package com.jaltelio.QDReader.core.format;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;

public abstract class BatchWriter<E>
{
  boolean flushing = false;
  Runnable flushTask = new Runnable()
  {
    public void run()
    {
      try
      {
        BatchWriter.this.flushing = true;
        ArrayList<E> batch;
        synchronized (BatchWriter.this)
        {
          // The list is swapped under the lock so onFlush runs unlocked while add keeps filling a
          // fresh list.
          batch = BatchWriter.this.items;
          BatchWriter.this.items = new ArrayList();
        }
        BatchWriter.this.onFlush(batch);
        // Skipped when onFlush throws, so the old lastFlush stays and the time condition can
        // trigger again on the next add.
        BatchWriter.this.lastFlush = System.currentTimeMillis();
        BatchWriter.this.reset();
        return;
      }
      catch (Exception e)
      {
        Logger.exception(e);
        return;
      }
      finally
      {
        synchronized (BatchWriter.this)
        {
          BatchWriter.this.flushing = false;
        }
      }
    }
  };
  ArrayList<E> items = new ArrayList();
  long lastFlush = System.currentTimeMillis();
  
  public BatchWriter()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void add(E item)
  {
    try
    {
      synchronized (this)
      {
        this.items.add(item);
        checkFlush();
      }
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
  
  public void flush()
  {
    synchronized (this)
    {
      if (!this.flushing) {
        this.flushing = true;
        try
        {
          ThreadPool.getInstance(2).submit(this.flushTask);
        }
        catch (RuntimeException e)
        {
          // Cleared so a failed submit doesn't block every later flush.
          this.flushing = false;
          throw e;
        }
      }
    }
  }
  
  // flush once 10 items are queued or 10 seconds have passed since the last flush
  protected void checkFlush()
  {
    // Runs inside add's lock; e.g. the tenth queued item triggers a flush even one second after
    // the last one.
    if ((this.items.size() >= 10) || (System.currentTimeMillis() >= this.lastFlush + 10000L)) {
      flush();
    }
  }
  
  protected abstract void onFlush(ArrayList<E> items);
  
  protected abstract void reset();
}
