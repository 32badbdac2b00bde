package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

/**
 * Deferred task that adds the bookmark captured at construction through the mark line controller
 * when it runs.
 */
class ReaderView$13
  implements Runnable
{
  final ReaderView reader;
  final Bookmark bookmark;

  ReaderView$13(ReaderView paramReaderView, Bookmark paramBookmark)
  {
    this.reader = paramReaderView;
    this.bookmark = paramBookmark;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    this.reader.markLineController.saveMarkLine(this.bookmark);
  }
}
