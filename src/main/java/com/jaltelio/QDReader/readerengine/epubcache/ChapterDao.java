/*
 * Reads and replaces a book's saved chapter list in the txtchapter table. queryChapters returns
 * that book's rows as ReadProgress objects ordered by ChapterId. saveChapterList swaps the book's
 * rows for a new list inside one transaction.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.progress.ReadProgress;

import java.util.ArrayList;
import java.util.Iterator;

public class ChapterDao {
    public ChapterDao() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static ArrayList<ReadProgress> queryChapters(int i) {
        ArrayList<ReadProgress> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The book id is joined into the selection text. Any failure, including a null cursor,
            // ends in the catch and returns the rows read so far.
            cursor = ReaderDatabase.getInstance().query("txtchapter", (String[]) null, "BookId=" + i, (String[]) null, (String) null, (String) null, "ChapterId");
            while (cursor.moveToNext()) {
                ReadProgress readProgress = new ReadProgress();
                readProgress.chapterId = cursor.getLong(cursor.getColumnIndex("ChapterId"));
                readProgress.chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
                readProgress.bookId = cursor.getInt(cursor.getColumnIndex("BookId"));
                readProgress.position = cursor.getInt(cursor.getColumnIndex("Position"));
                arrayList.add(readProgress);
            }
            return arrayList;
        } catch (Exception e) {
            Logger.exception(e);
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes and then inserts inside one transaction, so a failure part-way leaves the old rows
     * in place. Returns false on any exception.
     */
    public static boolean saveChapterList(ArrayList<ReadProgress> arrayList, int i) {
        try {
            ReaderDatabase.getInstance().beginTransaction();
            ReaderDatabase.getInstance().delete("txtchapter", "BookId=" + i, (String[]) null);
            Iterator<ReadProgress> it = arrayList.iterator();
            while (it.hasNext()) {
                ContentValues contentValues = it.next().toContentValues();
                // ChapterId is removed from each row's values, so the ids held in the list are not
                // written.
                contentValues.remove("ChapterId");
                ReaderDatabase.getInstance().insert("txtchapter", (String) null, contentValues);
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            // Runs on both success and failure. Without setTransactionSuccessful, the delete and
            // the inserts are rolled back.
            ReaderDatabase.getInstance().endTransaction();
        }
    }
}
