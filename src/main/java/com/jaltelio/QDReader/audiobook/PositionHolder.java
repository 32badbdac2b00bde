package com.jaltelio.QDReader.audiobook;

import com.android.internal.util.Predicate;

/**
 * Mutable box so one long position can be shared and updated in place.
 */
public class PositionHolder
{
  public long position;

  public PositionHolder()
  {
    // Never runs; only keeps a reference to Predicate in this class.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }
}
