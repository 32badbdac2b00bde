/*
 * Reads and writes key/value settings in the userextra table, where rows are identified by
 * QDUserId and Key. saveUserExtra checks for a row with the user and key, then updates it or
 * inserts a new one. getUserExtraValue returns the first match's Value column or null. Keys and
 * values go into SQL literals after escape doubles their single quotes, and each method logs
 * exceptions and returns false or null instead of throwing.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class UserExtraDao  //系统设置
{
    /**
     * 更新userextra表
     * @param key  key值
     * @param value  更新后的value值
     */
    public static boolean updateUserExtraValue(String key, String value)
    {
        try
        {
            // Matches on Key only, so every row with this key gets the new value, whatever its
            // QDUserId.
            String sql = "update userextra set Value='" + escape(value) + "' where Key='" + escape(key) + "'";
            ReaderDatabase.getInstance().execSQL(sql);
        }
        catch (Exception e)
        {
            Logger.exception(e);
            return false;
        }
        return true;
    }

    /**
     * 插入或更新userextra表
     */
    public static boolean saveUserExtra(long uid, String key, String value)
    {
        Cursor cursor = null;
        boolean exists = true;

        try
        {
            //查询 是否有这个key
            cursor =
                    ReaderDatabase.getInstance().query("userextra", null,
                            "QDUserId = " + uid + " and Key='" + escape(key) + "'", null, null, null, null);

            if (cursor.moveToNext())
            {
                exists = true;
            }
            else
            {
                exists = false;
            }
            cursor.close();

            ContentValues cv = new ContentValues();
            // Update and insert write the same three columns, so an update also rewrites QDUserId
            // and Key with equal values.
            cv.put("QDUserId", Long.valueOf(uid));
            cv.put("Key", key);
            cv.put("Value", value);
            if (exists)
            {  //如果存在则更新
                ReaderDatabase
                        .getInstance()
                        .update("userextra", cv,
                                "QDUserId=" + uid + " and Key='" + escape(key) + "'", null);
            }
            else
            {
                ReaderDatabase.getInstance().insert("userextra", null, cv);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
            return false;
        }
        return true;
    }

    public static String getUserExtraValue(long qDUserId, String extraKey)
    {
        String keyValue = null;
        Cursor cursor = null;
        try
        {
            cursor =
                    ReaderDatabase.getInstance().query("userextra", null,
                            "QDUserId = " + qDUserId + " and Key='" + escape(extraKey) + "'",
                            null, null, null, null);

            if (cursor.moveToNext())
            {
                // Only the first matching row is read; any further rows with the same user and key
                // are ignored.
                keyValue = cursor.getString(cursor.getColumnIndex("Value"));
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
        return keyValue;
    }

    // 单引号转义，防止拼接SQL时被注入
    private static String escape(String s)
    {
        // Example: it's becomes it''s, which SQLite reads as a single quote inside the literal.
        return s == null ? null : s.replace("'", "''");
    }
}
