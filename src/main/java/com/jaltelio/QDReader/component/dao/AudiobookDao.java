/*
 * Stores and loads rows of the audiobook table keyed by the Adid column. Rows are written from
 * AudioBook.toContentValues and read back through the AudioBook constructor that takes a cursor
 * and its column names.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class AudiobookDao {

    public AudiobookDao() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Performs an upsert. It first checks whether a row with this Adid exists, then updates that
     * row or inserts a new one. The result is true once the write call returns, whatever row count
     * it reports, and false only when an exception is thrown.
     */
    public static boolean saveAudiobook(AudioBook audioBook) {
        boolean result = false;
        try {
            boolean isExist = false;

            Cursor cursor = ReaderDatabase.getInstance().query("audiobook", null,
                    "Adid=" + audioBook.adId, null, null,
                    null, null);
            if (cursor.moveToNext()) {
                isExist = true;
            }
            // Closes the lookup cursor before the write so it is not held open during the update
            // or insert.
            cursor.close();

            ContentValues cv = audioBook.toContentValues();

            if (isExist) {
                ReaderDatabase.getInstance().update("audiobook", cv,
                        "Adid=" + audioBook.adId, null);
            } else {
                ReaderDatabase.getInstance().insert("audiobook", null, cv);
            }
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        }

        return result;
    }

    /**
     * Returns the first row matching adId, or null when none matches or the query fails.
     */
    public static AudioBook getAudiobook(long adId) {
        Cursor cursor = null;
        try {
            cursor = ReaderDatabase.getInstance().query("audiobook", null,
                    "Adid=" + adId,
                    null, null, null, null);
            if (cursor.moveToNext()) {
                String[] columnNames = cursor.getColumnNames();
                return new AudioBook(cursor, columnNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
    
}
