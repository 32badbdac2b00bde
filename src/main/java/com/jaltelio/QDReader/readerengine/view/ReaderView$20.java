package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

class ReaderView$20
  implements Runnable
{
  final ReaderView reader;

  ReaderView$20(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    int i = ChapterListManager.getInstance(this.reader.bookItem.qdBookId, true).requestChapterList(false, true);
    // The loading listener is told it has finished whatever the request returned.
    this.reader.loadingFinishListener.onLoadingFinish();
    // A result of 0 with new chapters turns the page. -20020 only shows a toast. Any other outcome
    // shows the end of book.
    if (i == 0)
    {
      boolean bool = ChapterListManager.getInstance(this.reader.bookItem.qdBookId, true).isHasNewChapters();
      Logger.e("isAddNewChapter = " + bool);
      if (bool)
      {
        this.reader.onSwitchPage();
        this.reader.readerHandler.post(new ReaderView$20$1(this));
        return;
      }
    }
    else if (i == -20020)
    {
      this.reader.showToast(this.reader.getStringRes(ReaderStrings.checking_new_chapter));
      return;
    }
    this.reader.readerHandler.post(new ReaderView$20$2(this));
  }
}
