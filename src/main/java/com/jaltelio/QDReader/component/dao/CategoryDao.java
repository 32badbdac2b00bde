/*
 * Stores the current user's bookshelf categories in the category table. insert and update write
 * the entity's own ContentValues without the Id column, and deleteById removes a row by that Id.
 * queryAll returns only rows whose QDUserId equals the signed-in user's id, in CreateTime order.
 * fixUserId reassigns rows saved with user id 0 to the current user so that queryAll finds them.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class CategoryDao {
    public CategoryDao() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static boolean insert(BookShelfCategory category) {
        ContentValues values = category.toContentValues();
        // Id is dropped so the database assigns it; insert reports -1 on failure, so any
        // non-negative row id counts as success.
        values.remove("Id");
        return ReaderDatabase.getInstance().insert("category", null, values) >= 0;
    }

    public static ArrayList<BookShelfCategory> queryAll() {
        Cursor cursor = null;
        ArrayList<BookShelfCategory> result = new ArrayList<BookShelfCategory>();
        try {
            cursor = ReaderDatabase
                    .getInstance()
                    .query("category", null,
                            "QDUserId=" + QDUserManager.getInstance().getUserId(), null,
                            null, null, "CreateTime");
            while (cursor.moveToNext()) {
                BookShelfCategory categoryInfo = new BookShelfCategory(cursor);
                // The default name is set only on the returned object and is never written back to
                // the table.
                if (categoryInfo.name == null || categoryInfo.name.length() == 0) {
                    categoryInfo.name = "未命名";
                }
                result.add(categoryInfo);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static boolean update(BookShelfCategory category) {
        ContentValues values = category.toContentValues();
        // Id is dropped so the key is not rewritten; the row is chosen by categoryId in the where
        // clause instead.
        values.remove("Id");

        int result = ReaderDatabase.getInstance().update(
                "category",
                values,
                "Id=" + category.categoryId, null);
        // True only when at least one row was changed; an unknown categoryId gives false.
        if (result > 0)
            return true;
        else
            return false;
    }

    public static boolean fixUserId() {
        boolean result;
        try {
            // For example, categories saved as user 0 before sign-in take the current user id and
            // then appear in queryAll.
            String strSql = "update category set QDUserId=" + QDUserManager.getInstance().getUserId() + " where QDUserId=0";
            ReaderDatabase.getInstance().execSQL(strSql);
            result = true;
        } catch (Exception ex) {
            Logger.exception(ex);
            result = false;
        }
        return result;
    }

    public static boolean deleteById(int categoryId) {
        // True only when a row with this Id existed and was removed.
        int result = ReaderDatabase.getInstance().delete("category",
                "Id=" + categoryId, null);
        if (result > 0)
            return true;
        else
            return false;
    }
}
