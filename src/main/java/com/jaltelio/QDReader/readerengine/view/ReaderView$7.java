package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;

/**
 * Note popup actions. Editing and mark clicks use the same ReaderView helpers and message 106 as
 * the edit-mode popup.
 */
class ReaderView$7
  implements OnNoteClickListener
{
  final ReaderView reader;

  ReaderView$7(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onNoteEdit(Bookmark paramBookmark)
  {
    this.reader.openMarkComment(paramBookmark);
  }
  
  @Override
  public void onNoteDelete(Bookmark paramBookmark)
  {
    this.reader.deleteMarkLine(paramBookmark);
    // Only a showing note popup is dismissed, but dismissPopups always runs.
    if ((this.reader.notePopup != null) && (this.reader.notePopup.isShowing())) {
      this.reader.notePopup.dismiss();
    }
    this.reader.dismissPopups();
  }
  
  @Override
  public void onNoteShare(Bookmark paramBookmark)
  {
    this.reader.sendEventWithArgs(106, new Object[] { paramBookmark });
  }
}
