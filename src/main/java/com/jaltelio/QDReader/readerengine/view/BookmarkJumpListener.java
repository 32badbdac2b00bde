/*
 * Dialog button handler that jumps the reader to the bookmark the popup is currently showing, then
 * shows a toast and closes the dialog.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

import java.util.ArrayList;

class BookmarkJumpListener
  implements DialogInterface.OnClickListener
{
  final ReaderView reader;
  final BookMarkPopupView popup;
  final ArrayList bookmarks;
  final AlertDialogBuilder builder;

  BookmarkJumpListener(ReaderView readerView, BookMarkPopupView popup, ArrayList bookmarks, AlertDialogBuilder builder)
  {
    this.reader = readerView;
    this.popup = popup;
    this.bookmarks = bookmarks;
    this.builder = builder;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The popup's show position is used as an index into the bookmarks list, so it must be within
    // range. An empty list makes the click do nothing.
    int showPosition = this.popup.getShowPosition();
    if (this.bookmarks.size() > 0)
    {
      Bookmark bookmark = (Bookmark)this.bookmarks.get(showPosition);
      if (bookmark != null)
      {
        // Both stored positions are cast to int for jumpToPosition, and the third argument is 0.
        // The dialog is dismissed only after a jump, so a null entry leaves it open.
        this.reader.jumpToPosition((int)bookmark.position, (int)bookmark.position2, 0);
        this.reader.showToastResId(ReaderStrings.yitiaozhuan_yunduanjindu);
        this.builder.dismiss();
      }
    }
  }
}
