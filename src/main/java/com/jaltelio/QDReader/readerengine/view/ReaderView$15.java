package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

/**
 * Dialog confirm handler. The pending chapter id is read when the button is clicked, not when the
 * dialog was built.
 */
class ReaderView$15
  implements DialogInterface.OnClickListener
{
  final ReaderView reader;

  ReaderView$15(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.reader.openChapter(this.reader.pageController.getFirstReadableOffset(), true);
  }
}
