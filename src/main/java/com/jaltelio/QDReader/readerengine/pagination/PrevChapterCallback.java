/*
 * Receives the outcome of loading the previous chapter for a PrevChapterPreloadTask. Page content
 * is built into the chapter by the task's TextContentProvider, and a purchase message becomes a
 * buy page. Every outcome except onFinish clears the chapter id from the preloader's pendingIds,
 * so later preload calls may post it again.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.log.Logger;

class PrevChapterCallback implements com.jaltelio.QDReader.component.bll.callback.ActionCallback {
  final PrevChapterPreloadTask parent;
  final com.jaltelio.QDReader.readerengine.content.TextContentProvider loader;

  PrevChapterCallback(PrevChapterPreloadTask task, com.jaltelio.QDReader.readerengine.content.TextContentProvider provider) {
    this.parent = task;
    this.loader = provider;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onItemReady(ReviewPage page, long chapterId) {
    Logger.d("preload onPaging prevChapterId = " + this.parent.chapterId);
    // Builds the chapter under the task's own chapter id and name, not the chapterId passed in.
    this.loader.buildChapter(page, this.parent.chapterId, this.parent.chapterItem.chapterName);
    this.parent.owner.pendingIds.remove(Long.valueOf(this.parent.chapterId));
  }

  @Override
  public void onResult(boolean success) {
    // Removing an id already gone leaves the list unchanged, so several outcomes for one chapter
    // are harmless.
    this.parent.owner.pendingIds.remove(Long.valueOf(this.parent.chapterId));
  }

  @Override
  public void onFailed(String msg, int errCode) {
    this.parent.owner.pendingIds.remove(Long.valueOf(this.parent.chapterId));
  }

  @Override
  public void onSucceeded(String msg, long chapterId) {
    Logger.d("preload onBuy prevChapterId = " + this.parent.chapterId);
    // The buy page is shown under the task's chapter id and name, with the message received.
    this.loader.showBuyPage(msg, this.parent.chapterId, this.parent.chapterItem.chapterName);
    this.parent.owner.pendingIds.remove(Long.valueOf(this.parent.chapterId));
  }
}
