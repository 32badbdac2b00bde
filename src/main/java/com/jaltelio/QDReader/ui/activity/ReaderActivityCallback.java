/*
 * Adapts the reader activity to the reader engine's redirect callback: the add-to-shelf check is
 * forwarded to the activity and its answer is returned unchanged.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.callback.RedirectListener;

class ReaderActivityCallback
  implements RedirectListener
{
  final QDReaderActivity activity;
  
  ReaderActivityCallback(QDReaderActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public boolean checkAddToShelf()
  {
    return this.activity.checkAddToShelf();
  }
}
