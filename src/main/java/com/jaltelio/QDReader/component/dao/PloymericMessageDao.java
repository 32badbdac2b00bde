/*
 * Stores aggregated message records in the "MessageRecordPloymeric" table, treating a record as a
 * duplicate when another has the same positive message id and user. saveRecord inserts a record
 * whose position has bit 0 set, if no duplicate exists, and then uses MessageSenderDao to copy the
 * message type and id into that sender's conversation row. checkDuplicate reports the same
 * existence test as 0 or -1. queryLatest reads one record by message id and user, newest time
 * first.
 */
package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class PloymericMessageDao {
    public PloymericMessageDao() {
        // Keeps a reference to Predicate without ever running it.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns the new row id, or -1 when a duplicate exists or the insert fails; a message id of 0
     * or below never matches the condition, so such items are always inserted.
     */
    private static long insertUnique(MessageItem messageItem) {
        ContentValues cvCount = messageItem.toContentValues();
        Cursor cursor = ReaderDatabase.getInstance().query("MessageRecordPloymeric", null, "MsgId=" + messageItem.msgId + " and Userid=" + messageItem.userId + " and " + "MsgId" + ">0 ", null, null, null, null);
        try {
            long l;
            if (cursor == null || cursor.getCount() <= 0) {
                l = ReaderDatabase.getInstance().insert("MessageRecordPloymeric", null, cvCount);
                return l;
            } else {
                l = -1L;
                return l;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static long saveRecord(MessageItem messageItem) {
        long rowId = -1L;
        // Only items with the low bit of position set are stored; position 3 passes, while 2
        // returns -1 without touching the database.
        if ((messageItem.position & 1) == 1) {
            long insertedId = insertUnique(messageItem);
            if (insertedId != -1L) {
                // After a new insert, the sender's row takes this record's message type and id
                // through updateSender; with no sender row, nothing else changes.
                Conversation sender = MessageSenderDao.findSender(messageItem.senderId, messageItem.userId);
                if (sender != null) {
                    Logger.d("聚合消息表：更新发信人信息：" + sender.senderName + "----" + sender.messageType);
                    sender.messageType = messageItem.messageType;
                    sender.msgId = messageItem.msgId;
                    MessageSenderDao.updateSender(sender);
                }
                rowId = insertedId;
            }
        }
        return rowId;
    }

    /**
     * Uses the same condition as insertUnique; returns 0 when no matching record exists and -1
     * when one does.
     */
    public static long checkDuplicate(MessageItem messageItem) {
        long id = 0;
        Cursor cursor = ReaderDatabase.getInstance().query("MessageRecordPloymeric", null, "MsgId=" + messageItem.msgId + " and Userid=" + messageItem.userId + " and " + "MsgId" + ">0 ", null, null, null, null);
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                id = 0;
            } else {
                id = -1;
            }
            return id;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries without a limit and returns the matching record with the latest Time, or null when
     * none exists.
     */
    public static MessageItem queryLatest(long msgId, long userId) {
        Cursor cursor = null;
        String where = "MsgId=" + msgId + " and Userid=" + userId;
        cursor = query(where, -1);
        try {
            if (cursor.moveToNext()) {
                return new MessageItem(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A positive limit is appended to the order clause, e.g. 5 gives "Time DESC limit 5", while
     * zero or a negative value means no limit. On an exception the stack trace is printed and null
     * is returned.
     */
    private static Cursor query(String where, int limit) {
        Cursor cursor = null;
        String order;
        if (limit > 0) {
            order = "Time DESC limit " + limit;
        } else {
            order = "Time DESC";
        }
        try {
            cursor = ReaderDatabase.getInstance().query("MessageRecordPloymeric", null, where, null, null, null, order);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }
}
