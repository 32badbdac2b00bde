package com.jaltelio.QDReader.audiobook;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.Payload;

/**
 * Adds no fields or methods; all behavior is inherited from Payload.
 */
public class AudioBaseComponent extends Payload
{
  public AudioBaseComponent()
  {
    // Never runs; only keeps a reference to Predicate in this class.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }
}
