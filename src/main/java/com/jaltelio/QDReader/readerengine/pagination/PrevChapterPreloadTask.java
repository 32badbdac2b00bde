/*
 * Runnable posted by ChapterPreloader to load the chapter before the current one on the loader
 * thread. It adds the chapter id to pendingIds, then starts the load through a new
 * TextContentProvider whose PrevChapterCallback removes the id when the load reports back.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

class PrevChapterPreloadTask implements Runnable {
  final ChapterPreloader owner;
  final long bookId;
  final int pageIndex;
  final int pageSize;
  final long chapterId;
  final ChapterInfo chapterItem;

  PrevChapterPreloadTask(ChapterPreloader preloader, long bookId, int pageIndex, int pageSize, long chapterId, ChapterInfo chapterInfo) {

    this.owner = preloader;
    this.bookId = bookId;
    this.pageIndex = pageIndex;
    this.pageSize = pageSize;
    this.chapterId = chapterId;
    this.chapterItem = chapterInfo;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void run() {
    com.jaltelio.QDReader.readerengine.content.TextContentProvider loader = new com.jaltelio.QDReader.readerengine.content.TextContentProvider(this.bookId);
    loader.setPageSize(this.pageIndex, this.pageSize);
    Logger.d("preload ChapterId:" + this.chapterId);
    // Added before the load begins, so preloadPrevious does not post this chapter again while it
    // is loading.
    this.owner.pendingIds.add(Long.valueOf(this.chapterId));
    // Auto-load is always off for the previous chapter.
    loader.loadChapterWithCallback(this.chapterId, false, new PrevChapterCallback(this, loader));
  }
}
