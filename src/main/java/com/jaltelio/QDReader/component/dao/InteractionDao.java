/*
 * Saves and loads one MonthTicketInfo record per book in the interaction table. save looks for the
 * book's existing row inside a transaction and then either inserts a new row or updates that one.
 * findByBookId, which save also uses for its lookup, returns the first matching row or null.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MonthTicketInfo;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class InteractionDao {
    public InteractionDao() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static boolean save(MonthTicketInfo monthTicketInfo) {
        boolean result = false;
        // A null argument returns false without opening a transaction.
        if (monthTicketInfo == null)
            return result;

        try {
            // The lookup and the write share one transaction; an early return skips
            // setTransactionSuccessful, so endTransaction in the finally block rolls back.
            ReaderDatabase.getInstance().beginTransaction();
            MonthTicketInfo mt = findByBookId(monthTicketInfo.bookId);
            ContentValues values = monthTicketInfo.toContentValues();

            if (mt == null) {
                if (ReaderDatabase.getInstance().insert("interaction", null, values) < 0) {
                    return result;
                }
            } else {
                // The key column is dropped so that only the other columns of the row chosen by
                // QDBookId are rewritten.
                values.remove("QDBookId");
                // update returns the number of changed rows, which is 0 or more, so this branch
                // goes on to commit even when no row matched.
                if (ReaderDatabase.getInstance().update(
                        "interaction",
                        values,
                        "QDBookId=" + monthTicketInfo.bookId, null) < 0) {
                    return result;
                }
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
            result = true;
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            ReaderDatabase.getInstance().endTransaction();
        }
        return result;
    }

    public static MonthTicketInfo findByBookId(long bookId) {
        MonthTicketInfo result;
        Cursor cursor = null;
        try {
            cursor = ReaderDatabase.getInstance().query("interaction", null,
                    "QDBookId=" + bookId, null, null, null, null);

            // Only the first matching row is turned into an entity; no match or any exception
            // yields null.
            if (cursor.moveToNext()) {
                result = new MonthTicketInfo(cursor);
            } else
                result = null;
        } catch (Exception ex) {
            Logger.exception(ex);
            result = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
