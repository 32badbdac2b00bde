package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookMarkCallback;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * Bookmark refresh callback. Loaded bookmarks are discarded here, and an error only logs that the
 * refresh ended.
 */
class ReaderView$25
  implements BookMarkCallback
{
  final ReaderView reader;

  ReaderView$25(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onBookMarksLoaded(ArrayList<Bookmark> paramArrayList) {}
  
  @Override
  public void onError(int paramInt, String paramString)
  {
    Logger.e("refreshBookmark end");
  }
  
  @Override
  public void onLoading() {}
}
