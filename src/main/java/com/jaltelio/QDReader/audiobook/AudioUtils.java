package com.jaltelio.QDReader.audiobook;

import com.android.internal.util.Predicate;

/**
 * Declares nothing but a constructor; no static helpers are defined here.
 */
public class AudioUtils
{
  public AudioUtils()
  {
    // Never runs; only keeps a reference to Predicate in this class.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }
}
