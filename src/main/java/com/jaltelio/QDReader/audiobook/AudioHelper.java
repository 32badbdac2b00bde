package com.jaltelio.QDReader.audiobook;

import com.android.internal.util.Predicate;

/**
 * Has no fields or methods beyond the default constructor.
 */
public class AudioHelper
{
  public AudioHelper()
  {
    // Never runs; only keeps a reference to Predicate in this class.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }
}
