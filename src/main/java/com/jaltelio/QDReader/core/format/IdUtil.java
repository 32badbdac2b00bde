/*
 * Range check for numeric ids.
 */
package com.jaltelio.QDReader.core.format;

import com.android.internal.util.Predicate;

public class IdUtil
{
  public IdUtil()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static boolean isValidId(long id)
  {
    // Valid only if positive and below 50,000,000 or above 1,000,000,000; e.g. 60,000,000 and
    // 1,000,000,000 itself fail.
    return (id > 0L) && ((id < 50000000L) || (id > 1000000000L));
  }
}
