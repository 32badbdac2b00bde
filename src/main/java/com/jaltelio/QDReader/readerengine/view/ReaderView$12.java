package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

/**
 * Deferred task. A true flag removes the captured bookmark and a false flag updates it, both
 * through the mark line controller.
 */
class ReaderView$12
  implements Runnable
{
  final ReaderView reader;
  final boolean flag;
  final Bookmark bookmark;

  ReaderView$12(ReaderView paramReaderView, boolean paramBoolean, Bookmark paramBookmark)
  {
    this.reader = paramReaderView;
    this.flag = paramBoolean;
    this.bookmark = paramBookmark;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    if (this.flag) {
      this.reader.markLineController.deleteMarkLine(this.bookmark);
    } else {
      this.reader.markLineController.isMarkLineEditable(this.bookmark);
    }
  }
}
