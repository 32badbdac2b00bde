package com.jaltelio.QDReader.readerengine.chapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager2;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * Mark lines backed by ChapterListManager2. The instance is looked up on every call with the
 * current user id, so results follow whoever is logged in.
 */
public class ChapterMarkStore
  extends MarkLineManager
{
  public ChapterMarkStore(long id)
  {
    super(id);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public boolean deleteMarkLine(Bookmark bookmark)
  {
    return ChapterListManager2.getInstance(bookId, QDUserManager.getInstance().getUserId()).deleteChapter(bookmark);
  }
  
  @Override
  public boolean isMarkLineEditable(Bookmark bookmark)
  {
    // Returns the result of updateChapter, so this call also performs the update.
    return ChapterListManager2.getInstance(bookId, QDUserManager.getInstance().getUserId()).updateChapter(bookmark);
  }
  
  @Override
  public ArrayList<Bookmark> loadMarkLines()
  {
    return ChapterListManager2.getInstance(bookId, QDUserManager.getInstance().getUserId()).loadChapters();
  }
  
  @Override
  public void saveMarkLine(Bookmark bookmark)
  {
    // Failures are logged and swallowed, and the caller is not told.
    try
    {
      ChapterListManager2.getInstance(bookId, QDUserManager.getInstance().getUserId()).insertChapter(bookmark);
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
}
