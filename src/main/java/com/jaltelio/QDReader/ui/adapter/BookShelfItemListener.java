package com.jaltelio.QDReader.ui.adapter;

public interface BookShelfItemListener
{
  public abstract void onPause();
  
  /**
   * Implementations receive the progress as a long, together with the isDrag flag.
   */
  public abstract void onProgress(long l, boolean isDrag);
  
  public abstract void onSeek(long l);
  
  public abstract void onStart();
  
  public abstract void onStop();
}
