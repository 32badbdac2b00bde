/*
 * Dismiss listener that does nothing when the dialog closes; it keeps a reference to the reader
 * view but never uses it.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class NoOpDismissListener
  implements DialogInterface.OnDismissListener
{
  final ReaderView reader;

  NoOpDismissListener(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onDismiss(DialogInterface dialog) {}
}
