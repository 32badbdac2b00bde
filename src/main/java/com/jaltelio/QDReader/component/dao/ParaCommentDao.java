/*
 * Caches the latest paragraph comments of a book in the "latest_para_comment_list" table, one
 * ParagraphComments row per book, chapter, position range and allOwnSend value. Each row holds a
 * list of CommentItem entries and a total count. addComment and removeComment load the row through
 * queryLatestComment, change its list and count in memory, and write the whole row back by its id.
 * When no row exists, addComment creates one through saveParagraphComments. Database errors are
 * logged and reported as false or null instead of being thrown.
 */
package com.jaltelio.QDReader.component.dao;

import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphComments;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParaCommentDao
{
  public ParaCommentDao()
  {
    // Keeps a reference to Predicate without ever running it.
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Returns false for a null commentItem or on any exception; otherwise returns true only if the
   * insert or update did not return -1.
   */
  public static boolean addComment(long bookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend, CommentItem commentItem)
  {
    boolean saved = false;
    if (commentItem != null)
    {
      try
      {
        ParagraphComments paragraphComments = queryLatestComment(bookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend);
        if (paragraphComments == null)
        {
          paragraphComments = new ParagraphComments();
          paragraphComments.setBookId(bookId);
          paragraphComments.setChapterId(chapterId);
          paragraphComments.setStartPositionIndex(startPositionIndex);
          paragraphComments.setEndPositionIndex(endPositionIndex);
          paragraphComments.setParagraphId(paragraphId);
          paragraphComments.setAllOwnSend(allOwnSend);
          // Creation time is stored in milliseconds since the epoch.
          paragraphComments.setCreateTime(new Date().getTime());
          // A new row starts with just this comment, so a count of 1 matches the list size.
          paragraphComments.setTotalCount(1);
          List<CommentItem> dataList = new ArrayList<CommentItem>();
          dataList.add(commentItem);
          paragraphComments.setDataList(dataList);
          saved = saveParagraphComments(paragraphComments);
        }
        else
        {
          List<CommentItem> dataList = paragraphComments.getDataList();
          if (dataList != null)
          {
            // The newest comment goes to the front, and the count grows only when a list exists,
            // e.g. 4 becomes 5; with a null list the row is rewritten unchanged.
            dataList.add(0, commentItem);
            paragraphComments.setTotalCount(paragraphComments.getTotalCount() + 1);
          }
          // Rewrites the whole row, matched by its id, with the updated list and count.
          saved = ReaderDatabase.getInstance().update("latest_para_comment_list", paragraphComments.toContentValues(), "id=" + paragraphComments.getId(), null) != -1;
        }
      }
      catch (Exception e)
      {
        Logger.exception(e);
      }
    }
    return saved;
  }
  
  /**
   * Returns true only if at least one row was removed; returns false when no row matched or an
   * error occurred.
   */
  public static boolean deleteByBook(long bookId)
  {
    try
    {
      if (ReaderDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + bookId, null) > 0)
      {
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }
  
  /**
   * Same as deleteByBook, limited to one chapter of the book.
   */
  public static boolean deleteByBookChapter(long bookId, long chapterId)
  {
    try
    {
      if (ReaderDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + bookId + " AND " + "chapterid" + "=" + chapterId, null) > 0)
      {
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }
  
  // Deletes the cached comments of the given range; true if any row was removed.
  public static boolean deleteRangeComments(long bookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend)
  {
    try
    {
      // Removes rows whose stored span lies inside the given one: a row spanning 10..20 is removed
      // by 5..30 but not by 12..30; paragraphId plays no part in the condition.
      if (ReaderDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + bookId + " AND " + "chapterid" + "=" + chapterId + " AND " + "startPositionIndex" + ">=" + startPositionIndex + " AND " + "endPositionIndex" + "<=" + endPositionIndex + " AND " + "allOwnSend" + "=" + allOwnSend, null) > 0)
      {
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }
  
  /**
   * Matches book, chapter and allOwnSend, plus a stored range contained in the given one (stored
   * start >= startPositionIndex, stored end <= endPositionIndex); paragraphId is not part of the
   * condition.
   */
  public static ParagraphComments queryLatestComment(long bookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend)
  {
    Cursor cursor = null;
    try
    {
      cursor = ReaderDatabase.getInstance().query("latest_para_comment_list", null, "qdBookId=" + bookId + " AND " + "chapterId" + "=" + chapterId + " AND " + "startPositionIndex" + ">=" + startPositionIndex + " AND " + "endPositionIndex" + "<=" + endPositionIndex + " AND " + "allOwnSend" + "=" + allOwnSend, null, null, null, null);
      // Builds the result from the first row only, with no ordering applied; returns null when no
      // row matches.
      return cursor.moveToNext() ? new ParagraphComments(cursor) : null;
    }
    catch (Exception e)
    {
      Logger.exception(e);
      return null;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * Drops the first comment whose id equals commentId and lowers the total by one; returns false
   * when there is no row, the list is empty, the id is not found, or an error occurs.
   */
  public static boolean removeComment(long bookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend, long commentId)
  {
    try
    {
      ParagraphComments paragraphComments = queryLatestComment(bookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend);
      if (paragraphComments != null)
      {
        List<CommentItem> dataList = paragraphComments.getDataList();
        if (dataList != null && dataList.size() > 0)
        {
          int size = dataList.size();
          int index = -1;
          for (int i = 0; i < size; i++)
          {
            if (dataList.get(i).getCommentId() == commentId)
            {
              index = i;
              break;
            }
          }
          // index stays -1 when nothing matched, so this check skips the write.
          if (index >= 0 && index < size)
          {
            dataList.remove(index);
            paragraphComments.setTotalCount(paragraphComments.getTotalCount() - 1);
            return ReaderDatabase.getInstance().update("latest_para_comment_list", paragraphComments.toContentValues(), "id=" + paragraphComments.getId(), null) != -1;
          }
        }
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }
  
  /**
   * A null argument returns true without writing anything; otherwise returns false only when the
   * insert returns -1 or throws.
   */
  public static boolean saveParagraphComments(ParagraphComments paragraphComments)
  {
    if (paragraphComments != null)
    {
      try
      {
        if (ReaderDatabase.getInstance().insert("latest_para_comment_list", null, paragraphComments.toContentValues()) == -1L)
        {
          return false;
        }
      }
      catch (Exception e)
      {
        Logger.exception(e);
        return false;
      }
    }
    return true;
  }
}
