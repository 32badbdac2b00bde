/*
 * Holds a saved reading place (book id, chapter id and name, position) and turns it into a
 * ContentValues row.
 */
package com.jaltelio.QDReader.readerengine.entity.progress;

import android.content.ContentValues;

import com.android.internal.util.Predicate;

public class ReadProgress {
    public int bookId;
    public long chapterId;
    public String chapterName;
    public int position;

    public ReadProgress() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Keys are the column names BookId, ChapterId, ChapterName and Position. A null chapterName
     * goes in as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("BookId", this.bookId);
        values.put("ChapterId", this.chapterId);
        values.put("ChapterName", this.chapterName);
        values.put("Position", this.position);
        return values;
    }
}
