/*
 * Maps one bookshelf category between a database row and memory. The Cursor constructor reads the
 * named columns from the current row, and toContentValues writes the same columns back, with "Id"
 * for categoryId and "QDUserId" for userId. position is kept only in memory and takes no part in
 * either direction.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;

public class BookShelfCategory {
    public int categoryId;

    public String name;

    public long createTime;

    public long userId;

    public int qdCategoryId;

    public static int DEFAULT_ID = -100;

    public int status;

    public int position;

    public BookShelfCategory() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The cursor must already be on a row. A missing column makes getColumnIndex return -1, and
     * the get call then fails.
     */
    public BookShelfCategory(Cursor categoryCursor) {
        categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex("Id"));
        name = categoryCursor.getString(categoryCursor.getColumnIndex("Name"));
        createTime = categoryCursor.getLong(categoryCursor.getColumnIndex("CreateTime"));
        userId = categoryCursor.getLong(categoryCursor.getColumnIndex("QDUserId"));
        qdCategoryId = categoryCursor.getInt(categoryCursor.getColumnIndex("QDCategoryId"));
        status = categoryCursor.getInt(categoryCursor.getColumnIndex("Status"));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Writes six columns matching the Cursor constructor; position and DEFAULT_ID are not
     * persisted.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", categoryId);
        values.put("CreateTime", createTime);
        values.put("Name", name);
        values.put("QDUserId", userId);
        values.put("QDCategoryId", qdCategoryId);
        values.put("Status", status);
        return values;
    }
}
