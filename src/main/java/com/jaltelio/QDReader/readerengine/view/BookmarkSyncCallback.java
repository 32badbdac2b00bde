/*
 * Bookmark-sync callback that ignores the loaded list and the loading signal. It only writes a
 * fixed log line when an error is reported, and it does not log the error code or message.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookMarkCallback;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

class BookmarkSyncCallback
  implements BookMarkCallback
{
  final ReaderView reader;

  BookmarkSyncCallback(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onBookMarksLoaded(ArrayList<Bookmark> bookmarks) {}
  
  @Override
  public void onError(int code, String message)
  {
    Logger.e("refreshBookmark end");
  }
  
  @Override
  public void onLoading() {}
}
