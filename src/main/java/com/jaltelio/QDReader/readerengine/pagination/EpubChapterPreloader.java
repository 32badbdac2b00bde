/*
 * Singleton that queues background loading of EPUB chapters near the current one, addressed by
 * chapter index. preloadAround posts an EpubPreloadTask for the previous chapter and the next
 * three onto a handler bound to its own EpubLoadThread. pendingIds holds the indexes whose load is
 * running and is filled and emptied by those tasks. reset drops queued tasks and clears it.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;

import java.util.ArrayList;
import java.util.Vector;

public class EpubChapterPreloader
{
  private EpubLoadThread thread;
  /**
   * Chapter indexes widened to Long; Vector's synchronized methods cover single calls made from
   * both the caller and the loader thread.
   */
  Vector<Long> pendingIds;
  private Handler handler = null;
  private static volatile EpubChapterPreloader instance;

  public static EpubChapterPreloader getInstance() {
    synchronized (EpubChapterPreloader.class) {
      if (instance == null)
        instance = new EpubChapterPreloader();
    }
    return instance;
  }

  private EpubChapterPreloader() {
    if (thread == null) {
      thread = new EpubLoadThread(this, "EpubChapterLoadHandlerThread", 10);
      thread.start();
      handler = new Handler(thread.getLooper(), thread);
      pendingIds = new Vector();
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public void preloadAround(int chapterIndex, ShelfBookItem bookInfo, int width, int height) {
    if (bookInfo != null) {
      ArrayList<ReadingRange> chapters = EpubCache.getInstance(bookInfo.bookId).getChapters();
      if ((chapters != null) && (chapters.size() > 0) && (chapterIndex < chapters.size()) && (chapters.get(chapterIndex) != null)) {
        if (chapterIndex > 0) {
          preloadChapter(chapterIndex - 1, bookInfo, width, height);
        }

        // E.g. index 8 of 10 chapters posts only index 9; unlike the text preloader, a pending
        // index does not stop the later ones.
        for (int i = 1; i <= 3; i++)
          if (chapterIndex + i < chapters.size())
            preloadChapter(chapterIndex + i, bookInfo, width, height);
      }
    }
  }

  private void preloadChapter(int chapterIndex, ShelfBookItem bookInfo, int width, int height)
  {
    // A task adds its index only while it runs, so a queued but not yet started task is not seen
    // here.
    if (((this.pendingIds.size() <= 0) || (!this.pendingIds.contains(Long.valueOf(chapterIndex)))))
      this.handler.post(new EpubPreloadTask(this, chapterIndex, bookInfo, width, height));
  }

  public void reset()
  {
    this.handler.removeCallbacksAndMessages(null);
    if (this.pendingIds != null)
      this.pendingIds.clear();
  }
}
