/*
 * Runnable that, when run, saves the captured bookmark's mark line through the reader's mark line
 * controller, doing exactly what SaveCommentMarkTask does.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

class SaveNoteMarkTask
  implements Runnable
{
  final ReaderView reader;
  final Bookmark bookmark;

  SaveNoteMarkTask(ReaderView readerView, Bookmark bookmark)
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
    this.reader.markLineController.saveMarkLine(this.bookmark);
  }
}
