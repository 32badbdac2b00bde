/*
 * Tests whether a time falls strictly after a stored timestamp and before a fixed offset from it.
 */
package com.jaltelio.QDReader.ui.adapter;

class TimeWindow
{
  final MessageAdapter owner;
  public long timestamp;
  private long windowEnd;
  
  public TimeWindow(MessageAdapter owner, long timestamp)
  {
    this.owner = owner;
    this.timestamp = timestamp;
    // the window closes five minutes after the timestamp
    windowEnd = (300000L + timestamp);
  }
  
  public boolean inWindow(long time)
  {
    // Both ends are excluded: with a timestamp of 1000, the times 1000 and 301000 are outside and
    // 300999 is inside.
    return (time < windowEnd) && (time > timestamp);
  }
}
