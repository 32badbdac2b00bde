/*
 * Runnable posted by ChapterPreloader to load one chapter after the current one on the loader
 * thread. It marks the chapter id pending and starts the load through a fresh TextContentProvider.
 * Its NextChapterCallback removes the id again.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

class NextChapterPreloadTask implements Runnable {
  final ChapterPreloader owner;
  /**
   * Distance from the starting chapter, from 1 up to the preload count.
   */
  final int offset;
  final boolean autoPlay;
  final long bookId;
  final int pageIndex;
  final int pageSize;
  final long chapterId;
  final ChapterInfo chapterItem;

  NextChapterPreloadTask(ChapterPreloader preloader, int offset, boolean autoPlay, long bookId, int pageIndex, int pageSize, long chapterId, ChapterInfo chapterInfo) {

    this.owner = preloader;
    this.offset = offset;
    this.autoPlay = autoPlay;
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
    // Only the immediately next chapter may auto-load; e.g. offset 2 passes false even when the
    // setting is on.
    boolean autoPlayNext = (offset == 1 && autoPlay);
    com.jaltelio.QDReader.readerengine.content.TextContentProvider loader = new com.jaltelio.QDReader.readerengine.content.TextContentProvider(this.bookId);
    loader.setPageSize(this.pageIndex, this.pageSize);
    Logger.d("preload ChapterId:" + this.chapterId);
    // Added before the load starts, so a preload call made meanwhile stops at this chapter instead
    // of posting it again.
    this.owner.pendingIds.add(Long.valueOf(this.chapterId));
    loader.loadChapterWithCallback(this.chapterId, autoPlayNext, new NextChapterCallback(this, loader));
  }
}
