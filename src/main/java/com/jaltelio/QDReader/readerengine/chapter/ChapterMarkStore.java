package com.jaltelio.QDReader.readerengine.chapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.bll.manager.SentenceMarklineManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * Mark lines backed by SentenceMarklineManager. The instance is looked up on every call with the
 * current user id, so results follow whoever is logged in. Only commented lines (type 5) are read
 * back from there; highlights and notes (types 3 and 4) stay with the book's bookmarks, as
 * MarkLineManager keeps them and the directory's notes list reads them.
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
    if (bookmark.type != 5) {
      return super.deleteMarkLine(bookmark);
    }
    return SentenceMarklineManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).deleteMarkline(bookmark);
  }
  
  @Override
  public boolean isMarkLineEditable(Bookmark bookmark)
  {
    if (bookmark.type != 5) {
      return super.isMarkLineEditable(bookmark);
    }
    // Returns the result of updateMarkline, so this call also performs the update.
    return SentenceMarklineManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).updateMarkline(bookmark);
  }
  
  @Override
  public ArrayList<Bookmark> loadMarkLines()
  {
    ArrayList<Bookmark> lines = SentenceMarklineManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).loadMarklines();
    lines.addAll(BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).getNotes());
    return lines;
  }
  
  @Override
  public void saveMarkLine(Bookmark bookmark)
  {
    if (bookmark.type != 5) {
      super.saveMarkLine(bookmark);
      return;
    }
    // Failures are logged and swallowed, and the caller is not told.
    try
    {
      SentenceMarklineManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).insertMarkline(bookmark);
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
}
