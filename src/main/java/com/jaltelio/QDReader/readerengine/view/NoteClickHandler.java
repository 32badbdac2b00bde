/*
 * Handles edit, delete and share on a note popup by forwarding them to the reader. Edit opens the
 * mark comment, and share sends event 106 with the bookmark.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

class NoteClickHandler
  implements OnNoteClickListener
{
  final ReaderView reader;

  NoteClickHandler(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onNoteEdit(Bookmark bookmark)
  {
    this.reader.openMarkComment(bookmark);
  }
  
  @Override
  public void onNoteDelete(Bookmark bookmark)
  {
    this.reader.deleteMarkLine(bookmark);
    // The note popup is closed only if it exists and is showing, but dismissPopups runs in every
    // case after the mark line is deleted.
    if ((this.reader.notePopup != null) && (this.reader.notePopup.isShowing())) {
      this.reader.notePopup.dismiss();
    }
    this.reader.dismissPopups();
  }
  
  @Override
  public void onNoteShare(Bookmark bookmark)
  {
    this.reader.sendEventWithArgs(106, new Object[] { bookmark });
  }
}
