/*
 * Picks a thumbnail width from the device screen width.
 */
package com.jaltelio.QDReader.core.format;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;

public class ThumbnailSize
{
  public ThumbnailSize()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  // a third of the screen width, snapped to 90, 150 or 180
  public static int getThumbnailWidth()
  {
    int i = AppHolder.getApplication().getResources().getDisplayMetrics().widthPixels / 3;
    // Example: 1080 px gives 360, so 180; 450 px gives 150, so 150; 270 px gives 90, which stays
    // 90.
    return i > 90 ? i > 90 && i <= 150 ? 150 : i > 150 && i <= 180 ? 180 : 180 : 90;
  }
}
