/*
 * Wraps BookmarkDao for one book and one user. getInstance keeps a single shared instance and
 * replaces it whenever it is called with a different bookId or userId, and references taken
 * earlier keep the old DAO. The static ReadPosition methods call BookmarkDao's static methods and
 * need no instance. Instance methods pass straight to the DAO, and some of them catch exceptions,
 * log them through Logger, and return false or an empty list. insertBookmark saves a bookmark
 * locally first. uploadBookmark then posts it, and on success it copies the server's id onto the
 * matching local record.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookMarkApi;
import com.jaltelio.QDReader.component.api.BookMarkCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.dao.BookmarkDao;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

import java.util.ArrayList;

public class BookmarkManager
{
  private static BookmarkManager instance;
  /**
   * Together with userId, this is the key of the cached instance, and both change only when
   * getInstance builds a new one.
   */
  private static long bookId = 0L;
  private static long userId = 0L;
  com.jaltelio.QDReader.component.dao.BookmarkDao dao;
  /**
   * This is fixed per instance, unlike the static bookId, so syncing and uploading keep using the
   * book this instance was built for.
   */
  private final long ownBookId;

  public static boolean addFolder(ReadPosition position)
  {
    return BookmarkDao.insertRecord(position);
  }

  public static boolean isAvailable(int bookId, int chapterId, int chapterPos)
  {
    return BookmarkDao.existsBookmark(bookId, chapterId, chapterPos);
  }

  public static ArrayList<ReadPosition> getFolders(int bookId)
  {
    return BookmarkDao.queryBookmarks(bookId);
  }

  public static synchronized BookmarkManager getInstance(long bookId, long userId)
  {
    // For example, getInstance(10, 1) twice returns the same object, and a later getInstance(11,
    // 1) replaces it. The first call always builds an instance because instance starts null.
    if ((instance == null) || (BookmarkManager.userId != userId) || (BookmarkManager.bookId != bookId))
    {
      instance = new BookmarkManager(bookId, userId);
      BookmarkManager.bookId = bookId;
      BookmarkManager.userId = userId;
    }
    return instance;
  }

  public static boolean removeFolder(ReadPosition position)
  {
    return BookmarkDao.deleteRecord(position);
  }

  public static void deleteFolders(ArrayList<ReadPosition> positions)
  {
    // A failure is logged and not reported to the caller.
    try
    {
      BookmarkDao.deleteRecords(positions);
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }

  private BookmarkManager(long bookId, long userId)
  {
    this.dao = new BookmarkDao(bookId, userId);
    this.ownBookId = bookId;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public ArrayList<Bookmark> getBookmarks()
  {
    ArrayList<Bookmark> bookmarks = new ArrayList<>();
    try
    {
      // If the DAO throws, the empty list made above is returned instead.
      bookmarks = this.dao.getAllBookmarks();
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return bookmarks;
  }

  public long addBookmark(Bookmark bookmark)
  {
    return this.dao.addBookmark(bookmark);
  }

  public boolean updateDeleted(Bookmark bookmark)
  {
    return this.dao.updateDeleted(bookmark);
  }

  public boolean delete(Bookmark bookmark)
  {
    return this.dao.markAsDeleted(bookmark);
  }

  public int count()
  {
    return this.dao.countBookmarks();
  }

  public String getDeletedIds()
  {
    return this.dao.getDeletedIds();
  }

  public ArrayList<Bookmark> getFavorites()
  {
    // This makes the same DAO call as getBookmarks but without the catch, so exceptions reach the
    // caller.
    return this.dao.getAllBookmarks();
  }

  public String getUploadedIds()
  {
    return this.dao.getUploadedIds();
  }

  public ArrayList<Bookmark> getPendingBookmarks()
  {
    return this.dao.getPendingBookmarks();
  }

  public boolean markAsUploaded(Bookmark bookmark)
  {
    boolean result;
    try
    {
      result = this.dao.markAsUploaded(bookmark);
    }
    catch (Exception e)
    {
      Logger.exception(e);
      result = false;
    }
    return result;
  }

  public void insertBookmark(Bookmark bookmark)
  {
    try
    {
      long id = this.dao.addBookmark(bookmark);
      // The id is written back only when it is positive, so otherwise bookmark.id keeps its old
      // value.
      if (id > 0L)
        bookmark.id = id;
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }

  public boolean isLocal(Bookmark bookmark)
  {
    return this.dao.hasBookmark(bookmark);
  }

  public boolean replaceBookmarks(ArrayList<Bookmark> bookmarks, ArrayList<Long> deletedIds)
  {
    return this.dao.replaceRecords(bookmarks, deletedIds);
  }

  public boolean markAllAsDeleted(ArrayList<Bookmark> bookmarks)
  {
    boolean result;
    try
    {
      result = this.dao.markAllAsDeleted(bookmarks);
    }
    catch (Exception e)
    {
      Logger.exception(e);
      result = false;
    }
    return result;
  }

  public void syncBookmarks(BookMarkCallback callback)
  {
    // Uses the book id this instance was created for.
    BookMarkApi.syncBookMarks(this.ownBookId, callback);
  }

  public void update(Bookmark bookmark)
  {
    try
    {
      this.dao.updateBookmark(bookmark);
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }

  public void uploadBookmark(Context context, final Bookmark bookmark)
  {
    String url = Urls.getAddBookMarkUrl();
    ContentValues values = bookmark.toContentValues();
    // Same book id as in syncBookmarks.
    values.put("bookid", String.valueOf(this.ownBookId));
    new HttpClientBuilder().build().post(context.toString(), url, values, new HttpCallback()
    {
      @Override
      public void onFailure(QDHttpResp resp)
      {
      }

      @Override
      public void onSuccess(QDHttpResp resp)
      {
        JSONObject json = resp.getJson();
        // Only a Result of 0 counts as success, and a missing key defaults to -1, which counts as
        // failure.
        if ((json != null) && (json.optInt("Result", -1) == 0))
        {
          // store the server-side id on the locally saved bookmark
          Bookmark pending = BookmarkManager.this.dao.getNextPendingBookmark(bookmark.createTime);
          if (pending != null)
          {
            pending.markId = json.optLong("BookMarkId");
            // markId is saved through update only for type 2, and for other types it stays on the
            // fetched object alone.
            if (bookmark.type == 2)
              BookmarkManager.this.update(pending);
          }
        }
      }
    });
  }

  /** The highlights and notes (bookmarks of type 3 or 4) not deleted. */
  public ArrayList<Bookmark> getNotes()
  {
    return this.dao.getNotes();
  }

  /** Marks the bookmarks deleted (they are removed at the next sync). */
  public boolean deleteBookmarks(ArrayList<Bookmark> bookmarks)
  {
    // Unlike markAllAsDeleted, any exception from the DAO reaches the caller here.
    return this.dao.markAllAsDeleted(bookmarks);
  }


  /** Stores the bookmark without any notice and sends it to the server. */
  public void addSilently(Context context, Bookmark bookmark)
  {
    // The insert runs first so that the local record exists when onSuccess looks it up. An insert
    // failure is only logged, and the upload still goes ahead.
    insertBookmark(bookmark);
    uploadBookmark(context, bookmark);
  }
}
