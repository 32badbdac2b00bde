/*
 * Runnable that, when run, deletes the one bookmark it captured at construction through the
 * reader's mark line controller; it holds no other state.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

class DeleteMarkLineTask
  implements Runnable
{
  final ReaderView reader;
  final Bookmark bookmark;

  DeleteMarkLineTask(ReaderView readerView, Bookmark bookmark)
  {
    this.reader = readerView;
    this.bookmark = bookmark;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    this.reader.markLineController.deleteMarkLine(this.bookmark);
  }
}
