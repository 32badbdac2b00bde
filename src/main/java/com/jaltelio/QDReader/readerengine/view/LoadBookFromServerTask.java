/*
 * Refreshes the chapter list from the server and then decides what the reader shows. New chapters
 * trigger a page switch and a page-turn task, code -20020 shows a toast, and every other outcome
 * posts ShowEndOfBookTask to the reader's handler.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

class LoadBookFromServerTask
  implements Runnable
{
  final ReaderView reader;

  LoadBookFromServerTask(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    int result = ChapterListManager.getInstance(this.reader.bookItem.qdBookId, true).requestChapterList(false, true);
    // The loading listener is told it has finished before the result is checked, so it fires on
    // every outcome.
    this.reader.loadingFinishListener.onLoadingFinish();
    if (result == 0)
    {
      boolean hasNewChapters = ChapterListManager.getInstance(this.reader.bookItem.qdBookId, true).isHasNewChapters();
      Logger.e("isAddNewChapter = " + hasNewChapters);
      if (hasNewChapters)
      {
        this.reader.onSwitchPage();
        this.reader.readerHandler.post(new NewChaptersPageTurnTask(this));
        return;
      }
    }
    else if (result == -20020)
    {
      this.reader.showToast(this.reader.getStringRes(ReaderStrings.checking_new_chapter));
      return;
    }
    this.reader.readerHandler.post(new ShowEndOfBookTask(this));
  }
}
