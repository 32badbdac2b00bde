package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

/**
 * Deferred task. A true deleteLine removes the captured bookmark and a false deleteLine updates it, both
 * through the mark line controller.
 */
class CommitMarkLineTask
  implements Runnable
{
  final ReaderView reader;
  final boolean deleteLine;
  final Bookmark bookmark;

  CommitMarkLineTask(ReaderView readerView, boolean deleteLine, Bookmark bookmark)
  {
    this.reader = readerView;
    this.deleteLine = deleteLine;
    this.bookmark = bookmark;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    if (this.deleteLine) {
      this.reader.markLineController.deleteMarkLine(this.bookmark);
    } else {
      this.reader.markLineController.isMarkLineEditable(this.bookmark);
    }
  }
}
