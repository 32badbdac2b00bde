package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

/**
 * Dismiss listener with no action. Dismissing the dialog changes no reader state.
 */
class ReaderView$24
  implements DialogInterface.OnDismissListener
{
  final ReaderView reader;

  ReaderView$24(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface) {}
}
