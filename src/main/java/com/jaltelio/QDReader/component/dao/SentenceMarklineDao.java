/*
 * Stores sentence underlines for one book and one user in the sentence_markline table. The
 * constructor builds a where-prefix ending in AND, and each query appends its own condition, so
 * every read and the existence check are scoped to that book and user. saveMarkline stamps both
 * ids on the bookmark, then updateIfExists looks for a row not in State 2 with the same Position
 * (chapter id), Position2, StartPos and Type and overwrites it. Only when no such row is found is
 * a new one inserted. updateMarkline and deleteMarkline match by ID alone.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * 句子划线的数据库读写
 */
public class SentenceMarklineDao
{
    private long bookId;
    private long userId;
    private String whereClause = "";

    /**
     * 初始化bookId和userId
     * @param bookId 书籍ID
     * @param userId 用户ID
     */
    public SentenceMarklineDao(long bookId, long userId)
    {
        super();
        this.bookId = bookId;
        this.userId = userId;
        // Example: bookId 7 and userId 3 give the prefix qdBookId=7 AND qdUserId=3 AND, to which a
        // condition is appended directly.
        this.whereClause = "qdBookId=" + bookId + " AND qdUserId=" + userId + " AND ";
    }

    private boolean updateIfExists(Bookmark bookmark)
    {
        Cursor cur = null;
        try
        {
            String sql = whereClause + "Position=" + bookmark.chapterId + " and Position2=" + bookmark.position
                    + " and StartPos=" + bookmark.startPos + " and Type=" + bookmark.type + " and State<>2";
            // Ordered by CreateTime, so when several rows match, the oldest one is overwritten.
            cur = ReaderDatabase.getInstance().query("sentence_markline", null, sql, null, null, null, "CreateTime");
            if (cur != null)
            {
                if (cur.getCount() > 0)
                {
                    cur.moveToFirst();
                    Bookmark oldBookmark = new Bookmark(cur, 5);
                    // ID is taken out of the values so the update keeps the old row's key; the old
                    // row's ID selects the target.
                    ContentValues cv = bookmark.toContentValuesWithExtra(5);
                    cv.remove("ID");
                    ReaderDatabase.getInstance().update("sentence_markline", cv, "ID=" + oldBookmark.id, null);
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            Logger.exception(ex);
            // An exception returns false, so saveMarkline goes on to insert a new row.
            return false;
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return false;
    }

    /**
     * 插入或者更新划线
     * @return 新插入的行ID，已存在并更新时为0，失败为-1
     */
    public long saveMarkline(Bookmark bookmark)
    {
        Cursor cur = null;
        long updateRow = 0;
        try
        {
            bookmark.qdBookId = bookId;
            bookmark.qdUserId = userId;
            if (updateIfExists(bookmark))
            {
                return updateRow;
            }
            ContentValues mcv = bookmark.toContentValuesWithExtra(5);
            mcv.remove("ID");
            return ReaderDatabase.getInstance().insert("sentence_markline", null, mcv);
        }
        catch (Exception ex)
        {
            Logger.exception(ex);
            return -1;
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * 获取此本书所有的划线
     */
    public ArrayList<Bookmark> getAllMarklines()
    {
        Cursor cursor = null;
        ArrayList<Bookmark> markList = new ArrayList<Bookmark>();
        try
        {
            // Only Type 5 rows not in State 2 are returned, newest first by CreateTime.
            String strWhere = whereClause + "Type == 5 AND State <> 2";
            cursor =
                    ReaderDatabase.getInstance().query("sentence_markline", null, strWhere, null, null,
                            null, "CreateTime DESC");
            // If an exception occurs mid-read, the rows collected so far are still returned.
            while (cursor.moveToNext())
            {
                markList.add(new Bookmark(cursor, 5));
            }
        }
        catch (Exception ex)
        {
            Logger.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markList;
    }

    /**
     * 更新一条划线
     * @return true if update rows success
     */
    public boolean updateMarkline(Bookmark markline)
    {
        // Overwrites whatever book and user ids the bookmark carried with this DAO's ids before
        // writing.
        markline.qdBookId = bookId;
        markline.qdUserId = userId;
        ContentValues mcv = markline.toContentValuesWithExtra(5);
        mcv.remove("ID");
        // Matches by ID only, without the book and user prefix.
        String selection = "ID = " + markline.id;
        int row = ReaderDatabase.getInstance().update("sentence_markline", mcv, selection, null);
        if (row > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 删除一条划线
     * @return true if delete rows success
     */
    public boolean deleteMarkline(Bookmark markline)
    {
        String selection = "ID = " + markline.id;
        // Returns false when no row has that ID, for example when it was already deleted.
        int row = ReaderDatabase.getInstance().delete("sentence_markline", selection, null);
        if (row > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
