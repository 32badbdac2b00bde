/*
 * Runnable executed on the EPUB loader thread that prepares one chapter of a book when the chapter
 * cache holds no layout for it. It marks the chapter index pending in its EpubChapterPreloader for
 * as long as the synchronous load runs, so preloadAround does not post it again meanwhile.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.content.EpubContentProvider;

class EpubPreloadTask
  implements Runnable
{
  final EpubChapterPreloader owner;
  final int index;
  final ShelfBookItem book;
  final int viewWidth;
  final int viewHeight;

  EpubPreloadTask(EpubChapterPreloader preloader, int chapterIndex, ShelfBookItem bookInfo, int width, int height)
  {
    super();

    this.owner = preloader;
    this.index = chapterIndex;
    this.book = bookInfo;
    this.viewWidth = width;
    this.viewHeight = height;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void run()
  {
    // A chapter already laid out in ChapterCacheManager is skipped without touching pendingIds.
    if (ChapterCacheManager.getInstance().getLayout(this.index, this.book.bookId) == null) {
      EpubContentProvider loader = new EpubContentProvider(this.book);
      loader.setPageSize(this.viewWidth, this.viewHeight);
      Logger.w("preload chapterIndex:" + this.index);
      this.owner.pendingIds.add(Long.valueOf(this.index));
      // Runs on this thread until the load returns; the index stays pending only for this call.
      loader.isChapterReady(this.index);
      this.owner.pendingIds.remove(Long.valueOf(this.index));
    }
  }
}
