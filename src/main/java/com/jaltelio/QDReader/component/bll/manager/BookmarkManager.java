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
  private static long bookId = 0L;
  private static long userId = 0L;
  com.jaltelio.QDReader.component.dao.BookmarkDao dao;
  private final long ownBookId;

  public static boolean addFolder(ReadPosition paramReadPosition)
  {
    return BookmarkDao.insertRecord(paramReadPosition);
  }

  public static boolean isAvailable(int paramInt1, int paramInt2, int paramInt3)
  {
    return BookmarkDao.existsBookmark(paramInt1, paramInt2, paramInt3);
  }

  public static ArrayList<ReadPosition> getFolders(int paramInt)
  {
    return BookmarkDao.queryBookmarks(paramInt);
  }

  /**
   * Keeps one shared instance for one (book, user) pair. Asking for another book or user replaces
   * it, and older references keep their own dao. Synchronized so the check and the replacement
   * happen together.
   */
  public static synchronized BookmarkManager getInstance(long paramLong1, long paramLong2)
  {
    if ((instance == null) || (userId != paramLong2) || (bookId != paramLong1))
    {
      instance = new BookmarkManager(paramLong1, paramLong2);
      bookId = paramLong1;
      userId = paramLong2;
    }
    BookmarkManager localBookmarkManager = instance;
    return localBookmarkManager;
  }

  public static boolean removeFolder(ReadPosition paramReadPosition)
  {
    return BookmarkDao.deleteRecord(paramReadPosition);
  }

  /**
   * Hands the list to BookmarkDao.deleteRecords. Any exception is logged and swallowed, so callers
   * get no signal of failure.
   */
  public static void saveFolders(ArrayList<ReadPosition> paramArrayList)
  {
    try
    {
      BookmarkDao.deleteRecords(paramArrayList);
      return;
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
  }

  private BookmarkManager(long paramLong1, long paramLong2)
  {
    this.dao = new BookmarkDao(paramLong1, paramLong2);
    this.ownBookId = paramLong1;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * If the dao throws, an empty list is returned instead of propagating the error.
   */
  public ArrayList<Bookmark> getBookmarks()
  {
    ArrayList<Bookmark> localArrayList = new ArrayList<>();
    try
    {
      localArrayList = this.dao.getAllBookmarks();
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
    return localArrayList;
  }

  public long addBookmark(Bookmark paramBookmark)
  {
    return this.dao.addBookmark(paramBookmark);
  }

  public boolean contains(Bookmark paramBookmark)
  {
    return this.dao.updateDeleted(paramBookmark);
  }

  public boolean delete(Bookmark paramBookmark)
  {
    return this.dao.markAsDeleted(paramBookmark);
  }

  public int count()
  {
    return this.dao.countBookmarks();
  }

  public String getDescription()
  {
    return this.dao.getDeletedIds();
  }

  public ArrayList<Bookmark> getFavorites()
  {
    return this.dao.getAllBookmarks();
  }

  public String getKeyword()
  {
    return this.dao.getUploadedIds();
  }

  public ArrayList<Bookmark> getRecent()
  {
    return this.dao.getPendingBookmarks();
  }

  /**
   * Returns false when the dao throws.
   */
  public boolean hasBookmark(Bookmark paramBookmark)
  {
    boolean bool1;
    try
    {
      boolean bool2 = this.dao.markAsUploaded(paramBookmark);
      bool1 = bool2;
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
      bool1 = false;
    }
    return bool1;
  }

  /**
   * The id is overwritten only when the dao returns a positive row id. Otherwise the bookmark
   * keeps its previous id.
   */
  public void insertBookmark(Bookmark paramBookmark)
  {
    try
    {
      long l = this.dao.addBookmark(paramBookmark);
      if (l > 0L)
        paramBookmark.id = l;
      return;
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
  }

  public boolean isLocal(Bookmark paramBookmark)
  {
    return this.dao.hasBookmark(paramBookmark);
  }

  public boolean reorder(ArrayList<Bookmark> paramArrayList, ArrayList<Long> paramArrayList1)
  {
    return this.dao.replaceRecords(paramArrayList, paramArrayList1);
  }

  /**
   * Returns false when the dao throws.
   */
  public boolean saveBookmarks(ArrayList<Bookmark> paramArrayList)
  {
    boolean bool1;
    try
    {
      boolean bool2 = this.dao.markAllAsDeleted(paramArrayList);
      bool1 = bool2;
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
      bool1 = false;
    }
    return bool1;
  }

  public void syncBookmarks(BookMarkCallback paramBookMarkCallback)
  {
    // Uses the book id this instance was created for.
    BookMarkApi.syncBookMarks(this.ownBookId, paramBookMarkCallback);
  }

  public void update(Bookmark paramBookmark)
  {
    try
    {
      this.dao.updateBookmark(paramBookmark);
      return;
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
  }

  public void uploadBookmark(Context paramContext, final Bookmark paramBookmark)
  {
    String str = Urls.getAddBookMarkUrl();
    ContentValues localContentValues = paramBookmark.toContentValues();
    // Same book id as in syncBookmarks.
    localContentValues.put("bookid", String.valueOf(this.ownBookId));
    new HttpClientBuilder().build().post(paramContext.toString(), str, localContentValues, new HttpCallback()
    {
      // Failures are ignored, so the local bookmark stays without a server id.
      @Override
      public void onFailure(QDHttpResp paramQDHttpResp)
      {
      }

      @Override
      public void onSuccess(QDHttpResp paramQDHttpResp)
      {
        JSONObject localJSONObject = paramQDHttpResp.getJson();
        // Only Result 0 counts as success. A missing body or a missing Result (default -1) is
        // treated as failure.
        if ((localJSONObject != null) && (localJSONObject.optInt("Result", -1) == 0))
        {
          // store the server-side id on the locally saved bookmark
          Bookmark localBookmark = BookmarkManager.this.dao.getNextPendingBookmark(paramBookmark.createTime);
          if (localBookmark != null)
          {
            // optLong gives 0 when BookMarkId is absent.
            localBookmark.markId = localJSONObject.optLong("BookMarkId");
            // Only type 2 bookmarks are written back through update(). For other types the id is
            // set only on the in-memory object.
            if (paramBookmark.type == 2)
              BookmarkManager.this.update(localBookmark);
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
  public boolean deleteBookmarks(ArrayList<Bookmark> paramArrayList)
  {
    return this.dao.markAllAsDeleted(paramArrayList);
  }


  /** Stores the bookmark without any notice and sends it to the server. */
  public void addSilently(Context context, Bookmark bookmark)
  {
    insertBookmark(bookmark);
    uploadBookmark(context, bookmark);
  }
}
