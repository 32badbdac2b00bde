/*
 * Reads and writes the volume table through the database that BookmarkDbBase's openDatabase
 * provides for the user and book given to the constructor. replaceVolumes writes each entry with
 * replace inside one transaction. getVolumes reads all rows into VolumeInfo objects, and
 * clearVolumes deletes all rows.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class VolumeDao extends BookmarkDbBase
{
    public VolumeDao(long userId, long bookId)
    {
        super(userId, bookId);
    }

    public void replaceVolumes(ArrayList<VolumeInfo> vs)
    {
        try
        {
            // One transaction covers the whole list: if anything in the loop throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row written
            // so far.
            openDatabase().beginTransaction();
            for (int i = 0; i < vs.size(); i++)
            {
                VolumeInfo item = vs.get(i);
                ContentValues cv = item.toContentValues();
                openDatabase().replace("volume", null, cv);
            }
            openDatabase().setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        finally
        {
            try
            {
                // Ended in finally so the transaction closes even after an exception; a failure
                // here is only logged.
                openDatabase().endTransaction();
            }
            catch (Exception e2)
            {
                Logger.exception(e2);
            }
        }
    }

    public ArrayList<VolumeInfo> getVolumes()
    {
        Cursor cursor = null;
        ArrayList<VolumeInfo> mBookmarkList = new ArrayList<VolumeInfo>();
        try
        {
            cursor =
                    openDatabase().query("volume", null, null, null, null, null, null);
            // Reads every row with no filter or ordering; after an exception the volumes read so
            // far are returned.
            while (cursor.moveToNext())
            {
                mBookmarkList.add(new VolumeInfo(cursor));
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
        return mBookmarkList;
    }

    public void clearVolumes()
    {
        // Unlike the other methods, an exception here is not caught and reaches the caller.
        openDatabase().execSQL("DELETE FROM volume");
    }
}
