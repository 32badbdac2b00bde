/*
 * Singleton that queues background loads of the text chapters around the one being read. preload
 * finds the chapter's position in the book's chapter list, then posts one task for the previous
 * chapter and up to three for the following ones. These go to a handler bound to a dedicated
 * ChapterLoadThread. pendingIds is shared with those tasks and their callbacks: a task adds its
 * chapter id when it starts loading, the callback removes it, and an id found there is not posted
 * again. reset drops queued tasks and clears that state.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

import java.util.ArrayList;

public class ChapterPreloader {

  private static volatile ChapterPreloader instance;
  /**
   * Ids of chapters whose load has started and not yet reported back; tasks and callbacks write
   * it, and the posting methods here read it.
   */
  ArrayList<Long> pendingIds;
  private ChapterLoadThread thread;
  private Handler handler = null;
  /**
   * Set after the first forward skip in preload, so the skip happens once until reset clears it.
   */
  private boolean skipDone;


  public static ChapterPreloader getInstance() {
    synchronized (ChapterPreloader.class) {
      if (instance == null)
        instance = new ChapterPreloader();
    }
    return instance;
  }

  private ChapterPreloader() {
    if (thread == null) {
      thread = new ChapterLoadThread(this, "ChapterLoadHandlerThread", 10);
      thread.start();
      // getLooper blocks until the started thread has its looper, so start must come first; the
      // thread doubles as the Handler.Callback.
      handler = new Handler(thread.getLooper(), thread);
      pendingIds = new ArrayList();
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public void preload(long chapterId, long bookId, long bookSetting, int pageIndex, int pageSize) {
    int chapterIndex = ChapterListManager.getInstance(bookId, true).getChapterIndex(chapterId);
    ArrayList<ChapterInfo> chapters = ChapterListManager.getInstance(bookId, true).getChapters();
    if ((chapters != null) && (chapters.size() > 0) && (chapterIndex < chapters.size()) && (chapters.get(chapterIndex) != null)) {
      preloadPrevious(chapterIndex, chapters, bookId, pageIndex, pageSize);

      // True when the stored book setting is "0", which is also the value used when the setting is
      // absent.
      boolean isSkipWorkPlusChapter = "0".equals(BookShelfManager.getInstance().getBookSettingOrDefault(bookSetting, "isSkipWorkPlusChapter", "0"));
      if (isSkipWorkPlusChapter && !skipDone) {
        // Moves the starting point to the end of the matching run of chapters, so the next-chapter
        // preloads begin after that run.
        chapterIndex = findFirstUnlocked(chapterIndex, chapters);
        skipDone = true;
      }
      preloadNext(chapterIndex, chapters, bookId, pageIndex, pageSize, 3);
    }
  }

  private void preloadPrevious(int chapterIndex, ArrayList<ChapterInfo> chapters, long bookId, int pageIndex, int pageSize) {
    int preIndex = chapterIndex - 1;
    if ((preIndex >= 0) && (preIndex < chapters.size())) {
      ChapterInfo item = chapters.get(preIndex);
      if (item != null) {
        long prevChapterId = item.chapterId;
        // An id is added only once its task runs, so this check sees loads already started, not
        // tasks still waiting in the queue.
        if (((this.pendingIds.size() <= 0) || (!this.pendingIds.contains(Long.valueOf(prevChapterId)))))
          this.handler.post(new PrevChapterPreloadTask(this, bookId, pageIndex, pageSize, prevChapterId, item));
      }
    }
  }

  private void preloadNext(int chapterIndex, ArrayList<ChapterInfo> chapters, long bookId, int pageIndex, int pageSize, int preloads) {
    boolean autoPlay = QDReaderUserSetting.getInstance().isAutoDownloadNextChapter();
    // Posts up to preloads tasks for the chapters after chapterIndex; e.g. index 4 of 6 chapters
    // with 3 preloads posts only index 5. Null entries are skipped and the loop goes on.
    for (int i = 1; i <= preloads; i++) {
      if (chapterIndex + i < chapters.size()) {
        ChapterInfo item = chapters.get(chapterIndex + i);
        if (item != null) {
          long nextChapterId = item.chapterId;
          if (((this.pendingIds.size() <= 0) || (!this.pendingIds.contains(Long.valueOf(nextChapterId)))))
            this.handler.post(new NextChapterPreloadTask(this, i, autoPlay, bookId, pageIndex, pageSize, nextChapterId, item));
          else
            return;
        }
      }
    }
  }

  /**
   * Walks forward from currentIndex while chapters have volume code "100" or chapter id -10000,
   * and returns the index of the last such chapter before the first other one. E.g. with 5 and 6
   * matching and 7 not, a start at 5 returns 6. A non-matching or null entry at currentIndex
   * returns currentIndex; a run that reaches the list end returns the last index.
   */
  private int findFirstUnlocked(int currentIndex, ArrayList<ChapterInfo> chapters) {
    int lastLockedIndex = currentIndex;
    if ((chapters != null) && (chapters.size() > 0))
      for (int index = currentIndex; index < chapters.size(); index++) {
        ChapterInfo chapterInfo = chapters.get(index);
        boolean isLocked = (chapterInfo != null) && (("100".equals(chapterInfo.volumeCode)) || (chapterInfo.chapterId == -10000L));
        if (!isLocked)
          return lastLockedIndex;
        lastLockedIndex = index;
      }
    else {
      lastLockedIndex = currentIndex;
    }
    return lastLockedIndex;
  }

  public void reset() {
    this.skipDone = false;
    // A null token removes every queued task and message; a task already running is not stopped.
    this.handler.removeCallbacksAndMessages(null);
    if (this.pendingIds != null)
      this.pendingIds.clear();
  }
}
