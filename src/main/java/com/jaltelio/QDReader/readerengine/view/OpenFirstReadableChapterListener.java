/*
 * Dialog button handler that opens the chapter at the page controller's first readable offset,
 * passing true as openChapter's second argument; the dialog and the button index are ignored.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class OpenFirstReadableChapterListener
  implements DialogInterface.OnClickListener
{
  final ReaderView reader;

  OpenFirstReadableChapterListener(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.reader.openChapter(this.reader.pageController.getFirstReadableOffset(), true);
  }
}
