/*
 * Stamps the book's last read time on the bookshelf with the current time. It skips this only when
 * the book is flagged by isJingPai and its epub data is not yet cached.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;

class LastReadTimeUpdateTask
  implements Runnable
{
  final ReaderView reader;

  LastReadTimeUpdateTask(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    // Two ids are used: qdBookId for the checks and bookId for the update.
    if ((!BookShelfManager.getInstance().isJingPai(this.reader.bookItem.qdBookId)) || (EpubCache.getInstance(this.reader.bookItem.qdBookId).getEpubData() != null)) {
      BookShelfManager.getInstance().updateLastReadTime(this.reader.bookItem.bookId, System.currentTimeMillis());
    }
  }
}
