/*
 * Reads and writes rows of the bookmark table. Instance methods work on the per-book database
 * reached through openDatabase() from the base class and track each row's sync status in its State
 * column: markAsUploaded writes 1, markAsDeleted and updateDeleted write 2, and the pending
 * queries look for 0. Rows in state 2 stay in the table, hidden from the listing queries by State
 * <> 2, until replaceRecords purges them while applying lists of rows to add and MarkIDs to drop.
 * Static methods instead use the shared ReaderDatabase instance and filter by a BookId column.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class BookmarkDao extends BookmarkDbBase {

    public BookmarkDao(long ownerId, long bookId) {
        // The base constructor opens this owner's book database; a failed open is logged and
        // retried later by openDatabase().
        super(ownerId, bookId);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 添加书签
     *
     * @param bookmark 书签实体
     * @return 插入结果；更新已有书签时为0，出错时为-1
     */
    public long addBookmark(Bookmark bookmark) {
        long id = 0;
        Cursor c = null;
        try {
            // Tries three steps in order: update the row with the same MarkID, then update a live
            // row at the same position, and only then insert. Both update paths return 0, so the
            // updated row's id cannot be learned from this result.
            if (saveByMarkId(bookmark)) {
                return id;
            }

            if (saveByPosition(bookmark)) {
                return id;
            }

            ContentValues values = bookmark.toFullContentValues();
            // The entity's ID is dropped so the new row does not take it; the result is whatever
            // insert returns.
            values.remove("ID");

            id = openDatabase().insert("bookmark", null, values);
        } catch (Exception e) {
            Logger.exception(e);
            // Both save helpers log and swallow their own exceptions, so this catches failures
            // from building the values or from the insert.
            id = -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return id;
    }

    public static boolean existsBookmark(int bookId, int chapterId, int chapterPos) {
        Cursor c = null;
        boolean result = false;
        try {
            StringBuilder whereClause = new StringBuilder();

            // Position holds the chapter id and Position2 the offset inside it, matched within one
            // book.
            whereClause.append("BookId = ").append(bookId)
                    .append(" And Position=").append(chapterId)
                    .append(" And Position2=").append(chapterPos);

            c = ReaderDatabase.getInstance().query("bookmark", null, whereClause.toString(), null, null, null, "CreateTime desc");
            // A single row is enough to answer true, so the loop leaves after the first move;
            // errors are logged and read as false.
            while (c.moveToNext()) {
                result = true;
                break;
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return result;
    }

    public static ArrayList<ReadPosition> queryBookmarks(int bookId) {
        Cursor c = null;
        ArrayList<ReadPosition> list = new ArrayList<>();

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("BookId = ").append(bookId);

            // Rows come back newest first, one ReadPosition per row; after an error the list keeps
            // the rows read before it.
            c = ReaderDatabase.getInstance().query("bookmark", null, sb.toString(), null, null, null, "CreateTime desc");
            while (c.moveToNext()) {
                ReadPosition position = new ReadPosition(c);
                list.add(position);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    public static boolean insertRecord(ReadPosition record) {
        ContentValues cv = record.toContentValues();
        // This key is "Id", unlike the "ID" removed from Bookmark values. Any insert result of 0
        // or more counts as success; exceptions are not caught here.
        cv.remove("Id");

        return ReaderDatabase.getInstance().insert("bookmark", null, cv) >= 0;
    }

    public static boolean deleteRecord(ReadPosition record) {
        try {
            // True only when at least one row with the record's id was removed.
            return ReaderDatabase.getInstance().delete("bookmark", "id = " + record.recordId, null) > 0;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    public static void deleteRecords(ArrayList<ReadPosition> records) {
        try {
            // The whole batch shares one transaction; setTransactionSuccessful is reached only if
            // every delete ran without throwing, and endTransaction runs in every case.
            ReaderDatabase.getInstance().beginTransaction();

            for (ReadPosition record : records) {
                ReaderDatabase.getInstance().delete("bookmark", "id = " + record.recordId, null);
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            ReaderDatabase.getInstance().endTransaction();
        }
    }

    /**
     * 根据markId存储书签
     *
     * @param bookmark 书签实体
     * @return 是否存储成功
     */
    private boolean saveByMarkId(Bookmark bookmark) {
        // A markId of -1 skips the MarkID lookup, leaving the match to saveByPosition.
        if (bookmark.markId == -1) {
            return false;
        }

        Cursor cursor = null;
        try {
            // Sorted by CreateTime ascending, so when several rows share a MarkID the oldest one
            // is updated.
            cursor = openDatabase().query("bookmark", null, "MarkID=" + bookmark.markId, null, null, null, "CreateTime");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Bookmark saved = new Bookmark(cursor);

                ContentValues values = bookmark.toFullContentValues();
                values.remove("ID");
                // State is removed so the stored row keeps its sync state; a row at 1 stays 1 even
                // if the entity holds 0.
                values.remove("State");

                // The update count is not checked; true is returned once a matching row was found.
                openDatabase().update("bookmark", values, "ID=" + saved.id, null);
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    /**
     * 根据书签中的位置存储书签
     *
     * @param bookmark 书签实体
     * @return 是否存储成功
     */
    private boolean saveByPosition(Bookmark bookmark) {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();

            // Same chapter, offset, start position and type, among rows not in state 2; a row
            // already in state 2 at that spot does not count, so the caller goes on to insert.
            sb.append("Position=").append(bookmark.chapterId)
                    .append(" and Position2=").append(bookmark.position)
                    .append(" and StartPos=").append(bookmark.startPos)
                    .append(" and Type=").append(bookmark.type)
                    .append(" and State<>2");

            cursor = openDatabase().query("bookmark", null, sb.toString(), null, null, null, "CreateTime");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Bookmark saver = new Bookmark(cursor);

                ContentValues values = bookmark.toFullContentValues();
                // Unlike saveByMarkId, State stays in the values, so the entity's state overwrites
                // the stored one.
                values.remove("ID");

                openDatabase().update("bookmark", values, "ID=" + saver.id, null);

                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    public boolean hasBookmark(Bookmark bookmark) {
        Cursor cursor = null;

        try {
            StringBuilder sb = new StringBuilder();

            // The same match as saveByPosition without StartPos, so a bookmark differing only in
            // start position still counts as present.
            sb.append("Position=").append(bookmark.chapterId)
                    .append(" and Position2=").append(bookmark.position)
                    .append(" and Type=").append(bookmark.type)
                    .append(" and State<>2");

            cursor = openDatabase().query("bookmark", null, sb.toString(), null, null, null, "CreateTime");
            // Any live row matching the position and type makes this true; errors are logged and
            // read as false.
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    /**
     * 获取书籍中所有未删除的书签
     *
     * @return 书签列表
     */
    public ArrayList<Bookmark> getAllBookmarks() {
        Cursor cursor = null;
        ArrayList<Bookmark> bookmarks = new ArrayList<>();

        try {
            final ArrayList<Bookmark> all = new ArrayList<>();

            // Rows come back newest first, and the two passes below rely on that order.
            cursor = openDatabase().query("bookmark", null, "State <> 2", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext()) {
                all.add(new Bookmark(cursor));
            }

            // 类型1只取最新的一条
            boolean bChapterAddAlready = false;
            // For types 2, 1, 2, 1 newest first, the result is the newer type 1 row followed by
            // both type 2 rows in newest-first order; rows of any other type are left out.
            for (Bookmark chapter : all) {
                if (chapter.type == 1 && !bChapterAddAlready) {
                    bookmarks.add(chapter);
                    bChapterAddAlready = true;
                }
            }


            for (Bookmark chapter : all) {
                if (chapter.type == 2) {
                    bookmarks.add(chapter);
                }
            }

        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookmarks;
    }

    /**
     * 获取类型为3或4的未删除书签
     *
     * @return 书签列表
     */
    public ArrayList<Bookmark> getNotes() {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Only rows of type 3 or 4 not in state 2, newest first.
            cursor = openDatabase().query("bookmark", null, "(Type == 3 OR Type == 4) AND State <> 2", null, null, null, "CreateTime DESC");

            while (cursor.moveToNext()) {
                bookmarks.add(new Bookmark(cursor));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookmarks;
    }

    public boolean markAsUploaded(Bookmark bookmark) {
        // The entity is changed in memory before all of its columns are written back.
        bookmark.state = 1;

        return updateBookmark(bookmark);
    }

    public int countBookmarks() {
        Cursor cursor = null;
        int count = 0;

        try {
            // This count excludes type 2 rows that have State 2.
            cursor = openDatabase().query("bookmark", null, "Type == 2 AND State <> 2", null, null, null, "CreateTime DESC");
            count = cursor.getCount();
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public Bookmark getNextPendingBookmark(long markId) {
        Cursor cursor = null;

        try {
            cursor = openDatabase().query("bookmark", null, "State=0", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext()) {
                // Returns the newest row in state 0, or null when there is none or the query
                // fails.
                return new Bookmark(cursor);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public boolean updateBookmark(Bookmark bookmark) {
        ContentValues values = bookmark.toFullContentValues();
        values.remove("ID");

        // Writes every column except ID onto the row with the same ID; true when a row changed.
        // Exceptions are not caught.
        return openDatabase().update("bookmark", values, "ID = " + bookmark.id, null) > 0;
    }

    public boolean markAsDeleted(Bookmark bookmark) {
        bookmark.state = 2;

        return updateBookmark(bookmark);
    }

    /**
     * The returned flag is the result of the last updateBookmark call, and false for an empty
     * list. Each entity is set to state 2 in memory even if the transaction is not committed, and
     * with no catch an exception propagates after endTransaction.
     */
    public boolean markAllAsDeleted(ArrayList<Bookmark> bookmarks) {
        boolean success = false;

        try {
            openDatabase().beginTransaction();

            for (Bookmark bookmark : bookmarks) {
                bookmark.state = 2;

                success = updateBookmark(bookmark);
            }

            openDatabase().setTransactionSuccessful();
        } finally {
            openDatabase().endTransaction();
        }

        return success;
    }

    public boolean updateDeleted(Bookmark bookmark) {
        bookmark.state = 2;
        // Only the columns from toStateContentValues are written, whereas markAsDeleted rewrites
        // the full row.
        ContentValues values = bookmark.toStateContentValues();

        return openDatabase().update("bookmark", values, "ID = " + bookmark.id, null) > 0;
    }

    public ArrayList<Bookmark> getPendingBookmarks() {
        Cursor cursor = null;
        ArrayList<Bookmark> bookmarks = new ArrayList<>();

        try {
            cursor = openDatabase().query("bookmark", null, "State=0", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext()) {
                bookmarks.add(new Bookmark(cursor));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookmarks;
    }

    public String getUploadedIds() {
        Cursor cursor = null;
        StringBuilder ids = new StringBuilder();
        String s;

        try {
            cursor = openDatabase().query("bookmark", null, "State=1", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext()) {
                // MarkIDs of rows in state 1, newest first, joined with commas; with MarkIDs 7 and
                // 5 the result is "7,5" once the trailing comma is cut.
                ids.append(cursor.getLong(cursor.getColumnIndex("MarkID"))).append(",");
            }

            s = ids.toString();
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
        } catch (Exception e) {
            Logger.exception(e);
            // On an exception, the text built so far is returned with its trailing comma.
            s = ids.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return s;
    }

    public String getDeletedIds() {
        Cursor cursor = null;
        StringBuilder ids = new StringBuilder();
        String s;

        try {
            // Same layout as getUploadedIds, for rows in state 2.
            cursor = openDatabase().query("bookmark", null, "State=2", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext()) {
                ids.append(cursor.getLong(cursor.getColumnIndex("MarkID"))).append(",");
            }

            s = ids.toString();
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
        } catch (Exception e) {
            Logger.exception(e);
            s = ids.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return s;
    }

    public boolean replaceRecords(ArrayList<Bookmark> addList, ArrayList<Long> delList) {
        try {
            openDatabase().beginTransaction();

            // Order matters. Rows in state 2 are purged before the inserts, so an incoming row in
            // state 2 survives. The MarkID deletes run after the inserts, so a MarkID in both
            // lists ends up removed.
            openDatabase().delete("bookmark", "State=2", null);
            for (Bookmark addBookmark : addList) {
                ContentValues cv = addBookmark.toFullContentValues();
                cv.remove("ID");

                openDatabase().insert("bookmark", null, cv);
            }

            for (Long id : delList) {
                openDatabase().delete("bookmark", "MarkID=" + id, null);
            }

            openDatabase().setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            try {
                // A failure while ending the transaction is only logged, so the value already
                // returned is kept.
                openDatabase().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }
}
