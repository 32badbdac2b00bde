/*
 * Keeps per-user conversation rows in the "MessageSender" table of the shared ReaderDatabase, and
 * deletes matching rows in "MessageRecord". Reads go through querySenders, which sorts rows by
 * MsgId descending, and each row becomes a Conversation. saveSender inserts a row, or updates only
 * the sender fields when a row for the same sender and user already exists. Read errors are logged
 * and returned as an empty list, zero or null. Every method is static and fetches
 * ReaderDatabase.getInstance() for each call.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class MessageSenderDao {
    public MessageSenderDao() {
        // Keeps a reference to Predicate without ever running it.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Clears the user's sender rows first and then the user's message records, as two separate
     * delete calls.
     */
    public static void deleteByUser(long userId) {
        ReaderDatabase.getInstance().delete("MessageSender", "Userid=" + userId, null);
        ReaderDatabase.getInstance().delete("MessageRecord", "Userid=" + userId, null);
    }

    /**
     * Runs the same two deletes as deleteByUser, limited to one sender of that user.
     */
    public static void deleteBySenderAndUser(long senderId, long userId) {
        ReaderDatabase.getInstance().delete("MessageSender", "SenderID=" + senderId + " and Userid=" + userId, null);
        ReaderDatabase.getInstance().delete("MessageRecord", "SenderID=" + senderId + " and Userid=" + userId, null);
    }

    public static ArrayList<Conversation> listByUser(long userId) {
        // Only type 0 conversations are listed here; sumUnread reads the other types.
        String where = "Userid=" + userId + " and MessageType=0";
        Cursor cursor = querySenders(where);
        ArrayList<Conversation> items = new ArrayList();
        // Any exception while building Conversations throws away the partial list and returns an
        // empty one, and finally still closes the cursor.
        try {
            while (cursor.moveToNext()) {
                items.add(new Conversation(cursor));
            }
            return items;
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int sumUnread(long userId, int messageType) {
        String where;
        // 99 selects every type above 0, for example the rows of types 1, 2 and 3 together; any
        // other value matches that type exactly.
        if (messageType == 99) {
            where = "UserId=" + userId + " and MessageType>0";
        } else {
            where = "UserId=" + userId + " and MessageType=" + messageType;
        }
        Cursor cursor = querySenders(where);

        int unread = 0;
        try {
            while (cursor.moveToNext()) {
                // Sums unreadCount over the matched rows; rows with 2 and 5 unread give 7.
                if (cursor.getCount() > 0) {
                    unread += new Conversation(cursor).unreadCount;
                }
            }

            return unread;
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void saveSender(Conversation sender) {
        ContentValues cvCount = sender.toContentValues();
        // Looks for an existing row for this sender and user pair to choose between update and
        // insert.
        Cursor cursor = ReaderDatabase.getInstance().query("MessageSender", null, "SenderID=" + sender.senderId + " and Userid=" + sender.userId, null, null, null, null);
        try {
            cursor.moveToNext();
            // The branch depends only on the row count, not on the cursor position.
            if (cursor.getCount() > 0) {
                // For an existing row these columns are dropped, so the update keeps the stored
                // unread count, content, time, state, message id and type, and refreshes only the
                // remaining sender fields.
                cvCount.remove("UnReadCount");
                cvCount.remove("Content");
                cvCount.remove("Time");
                cvCount.remove("State");
                cvCount.remove("MsgId");
                cvCount.remove("MessageType");
                ReaderDatabase.getInstance().update("MessageSender", cvCount, "SenderID=" + sender.senderId + " and Userid=" + sender.userId, null);
            } else {
                ReaderDatabase.getInstance().insert("MessageSender", null, cvCount);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike saveSender, writes every column from toContentValues, including message id and type,
     * and never inserts; if no row matches the sender and user, nothing changes.
     */
    public static void updateSender(Conversation sender) {
        ContentValues cvCount = sender.toContentValues();
        ReaderDatabase.getInstance().update("MessageSender", cvCount, "SenderID=" + sender.senderId + " and Userid=" + sender.userId, null);
    }

    /**
     * Returns the matching row with the largest MsgId, or null when none match or reading fails.
     */
    public static Conversation findSender(long senderId, long userId) {
        Cursor cursor = querySenders("SenderID=" + senderId + " and Userid=" + userId);
        try {
            if (cursor.moveToNext()) {
                return new Conversation(cursor);
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Selects all columns, newest message id first; the caller owns the cursor and must close it.
     */
    private static Cursor querySenders(String where) {
        return ReaderDatabase.getInstance().query("MessageSender", null, where, null, null, null, "MsgId DESC");
    }
}
