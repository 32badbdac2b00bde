package com.jaltelio.QDReader.component.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.core.db.QDOperation;
import com.jaltelio.QDReader.core.db.QDOperation.QDOperationType;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * Static access to "MessageRecord", plus updates to the matching "MessageSender" rows. Unread
 * queries filter on State 2, and marking read writes State 3.
 */
public class MessageRecordDao {
    public MessageRecordDao() {
        // Keeps a reference to Predicate without ever running it.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A time <= 0 applies no time bound. Otherwise before selects strictly older rows and !before
     * strictly newer. Results are newest first.
     */
    public static ArrayList<MessageItem> listByTime(long time, long userId, boolean before) {
        MessageItem item;
        String where = "Userid=" + userId;
        if (time > 0L) {
            if (before) {
                where = where + " and Time<" + time;
            } else {
                where = where + " and Time>" + time;
            }
        }
        Cursor cursor = queryRecordsByTime(where, -1);
        ArrayList<MessageItem> items = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                if (cursor.getCount() > 0) {
                    item = new MessageItem(cursor);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * messageType 99 selects every type above 0. The query takes the newest pageSize rows, and
     * reading from the last row back returns them oldest first. For example, pageSize 20 gives the
     * 20 newest, in ascending time.
     */
    public static ArrayList<MessageItem> listByType(int messageType, long userId, long time, int pageSize, boolean before, boolean isUnread) {
        Cursor c;
        String where;
        if (messageType == 99) {
            where = "Userid=" + userId + " and MessageType>0";
        } else {
            where = "Userid=" + userId + " and MessageType=" + messageType;
        }
        if (isUnread) {
            where = where + " and " + "State" + "=" + 2;
        }
        if (time > 0L) {
            if (before) {
                where = where + " and " + "Time" + "<" + time;
            } else {
                where = where + " and " + "Time" + ">" + time;
            }
        }
        c = queryRecordsByTime(where, pageSize);
        ArrayList<MessageItem> items = new ArrayList();
        try {
            // On an empty cursor the do-while still runs once, and the getCount check stops it
            // from reading a row.
            c.moveToLast();
            do {
                MessageItem item;
                if (c.getCount() > 0) {
                    item = new MessageItem(c);
                    items.add(item);
                }
            } while (c.moveToPrevious());
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList<MessageItem>();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return items;
    }

    /**
     * Only rows older than time are taken, or all rows when time <= 0. The newest pageSize are
     * returned in ascending time.
     */
    public static ArrayList<MessageItem> listFromSender(long senderId, long userId, long time, int pageSize) {
        String where = "SenderID=" + senderId + " and Userid=" + userId;
        if (time > 0L) {
            where = where + " and " + "Time" + "<" + time;
        }
        Cursor c = queryRecordsByTime(where, pageSize);
        ArrayList<MessageItem> items = new ArrayList();
        try {
            c.moveToLast();
            do {
                MessageItem item;
                if (c.getCount() > 0) {
                    item = new MessageItem(c);
                    items.add(item);
                }
            } while (c.moveToPrevious());
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return items;
    }

    public static int countUnreadFrom(long senderId, long userId) {
        // A limit of 0 means no limit. The count is the number of unread rows, and a null cursor
        // gives 0.
        Cursor cursor = queryRecordsByIdDesc("SenderID=" + senderId + " and Userid=" + userId + " and " + "State" + "=" + 2, 0);
        int count = 0;
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                count = cursor.getCount();
            } catch (Exception e) {
                Logger.exception(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return count;
    }

    /**
     * messageType 99 counts every type above 0.
     */
    public static int countByType(long userId, int messageType) {
        Cursor cursor;
        String where;
        if (messageType == 99) {
            where = "Userid=" + userId + " and MessageType>0";
        } else {
            where = "Userid=" + userId + " and MessageType=" + messageType;
        }
        cursor = queryRecordsByTime(where, 0);
        if (cursor != null) {
            cursor.moveToFirst();
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Only rows currently at State 2 are changed to 3.
     */
    public static void markTypeRead(long userId, int messageType) {
        String where;
        if (messageType == 99) {
            where = "Userid=" + userId + " and MessageType>0 and " + "State" + "=" + 2;
        } else {
            where = "Userid=" + userId + " and MessageType=" + messageType + " and " + "State" + "=" + 2;
        }
        ContentValues cvs = new ContentValues();
        cvs.put("State", Integer.valueOf(3));
        ReaderDatabase.getInstance().update("MessageRecord", cvs, where, null);
    }

    public static void markSenderRead(long userId, long senderId) {
        String where = "SenderID=" + senderId + " and Userid=" + userId + " and " + "State" + "=" + 2;
        ContentValues cvs = new ContentValues();
        cvs.put("State", Integer.valueOf(3));
        ReaderDatabase.getInstance().update("MessageRecord", cvs, where, null);
    }

    /**
     * Overwrites every column of rows with this MsgId using item's values.
     */
    public static void updateByMsgId(MessageItem item, long msgId) {
        updateWhere(item, "MsgId=" + msgId);
    }

    public static void updateRecord(MessageItem item) {
        updateWhere(item, "Id=" + item.id);
    }

    private static void updateWhere(MessageItem item, String where) {
        ContentValues cvCount = item.toContentValues();
        ReaderDatabase.getInstance().update("MessageRecord", cvCount, where, null);
    }

    /**
     * Same duplicate rule as the aggregated table: rows with MsgId <= 0 never block an insert, and
     * a duplicate returns -1.
     */
    private static long insertUnique(MessageItem item) {
        ContentValues cvCount = item.toContentValues();
        Cursor cursor = ReaderDatabase.getInstance().query("MessageRecord", null, "MsgId=" + item.msgId + " and Userid=" + item.userId + " and " + "MsgId" + ">0", null, null, null, null);
        try {
            long l;
            if (cursor == null || cursor.getCount() <= 0) {
                l = ReaderDatabase.getInstance().insert("MessageRecord", null, cvCount);
                return l;
            } else {
                l = -1;
                return l;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Overwrites the row stored under MsgId equal to minus item.time with item, including its real
     * msgId. The sender's msgId changes only while it still holds that negated time.
     */
    public static void updateSentRecord(MessageItem item) {
        updateWhere(item, "MsgId=" + (-item.time));
        Conversation sender = MessageSenderDao.findSender(item.senderId, item.userId);
        if (sender != null && sender.msgId == (-item.time)) {
            sender.msgId = item.msgId;
            MessageSenderDao.updateSender(sender);
        }
    }

    /**
     * Same position-bit rule as saveRecord. The unread count rises only for State 2 items, and
     * only when a new row was inserted, so repeats are not counted twice.
     */
    public static long saveRecordAndUpdateSender(MessageItem recordItem) {
        long rowId = -1L;
        if ((recordItem.position & 1) == 1) {
            long insertedId = insertUnique(recordItem);
            if (insertedId != -1L) {
                Conversation sender = MessageSenderDao.findSender(recordItem.senderId, recordItem.userId);
                if (sender != null) {
                    if (recordItem.state == 2) {
                        sender.unreadCount++;
                    }
                    Logger.d("普通消息表：更新发信人信息：" + sender.senderName + "----" + sender.messageType);
                    sender.messageType = recordItem.messageType;
                    sender.msgId = recordItem.msgId;
                    MessageSenderDao.updateSender(sender);
                }
                rowId = insertedId;
            }
        }
        return rowId;
    }

    /**
     * Writes each item's state to its row by Id in one batch. Exceptions are logged, not thrown.
     */
    public static void batchUpdateState(ArrayList<MessageItem> senderRecords) {
        try {
            ContentValues cvs;
            ArrayList<QDOperation> opts = new ArrayList();
            for (MessageItem item : senderRecords) {
                cvs = new ContentValues();
                cvs.put("State", Integer.valueOf(item.state));
                opts.add(new QDOperation("MessageRecord", QDOperationType.Update, cvs, "Id = " + item.id));
            }
            QDOperation.executeBatch(opts);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public static void updateState(long userId, long msgId, int state) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("State", Integer.valueOf(state));
            ReaderDatabase.getInstance().update("MessageRecord", cv, "MsgId=" + msgId + " and Userid=" + userId, null);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * The five FormatType 7 rows with the highest MsgId, highest first.
     */
    public static ArrayList<MessageItem> listFormat7Recent(long userId) {
        String where = "Userid=" + userId + " and FormatType=7";
        Cursor cursor = ReaderDatabase.getInstance().query("MessageRecord", null, where, null, null, null, "MsgId DESC limit 5");
        ArrayList<MessageItem> items = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                MessageItem item = new MessageItem(cursor);
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Matches on FromUserId, not SenderID. Returns the row with the highest Id, or null when none
     * exists or on error.
     */
    public static MessageItem findFirstFrom(long senderId, long userId) {
        MessageItem item;
        Cursor c = queryRecordsByIdDesc("FromUserId=" + senderId + " and Userid=" + userId, -1);
        try {
            c.moveToNext();
            if (c.getCount() <= 0) {
                return null;
            }
            item = new MessageItem(c);
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    /**
     * Rows with Id above recordId, or all rows when recordId <= 0, returned in ascending Id. As a
     * side effect, every State 2 item is saved and returned as State 3.
     */
    public static ArrayList<MessageItem> listPendingFromSender(Long senderId, long userId, long recordId) {
        String where = "SenderID=" + senderId + " and Userid=" + userId;
        if (recordId > 0L) {
            where = where + " and " + "Id" + ">" + recordId;
        }
        Cursor cursor = queryRecordsByIdDesc(where, -1);
        ArrayList<MessageItem> items = new ArrayList();
        try {
            cursor.moveToLast();
            do {
                MessageItem item;
                if (cursor.getCount() > 0) {
                    item = new MessageItem(cursor);
                    items.add(item);
                }
            } while (cursor.moveToPrevious());
            // Rows are marked read only after the whole cursor has been read.
            for (MessageItem unread : items) {
                if (unread.state == 2) {
                    unread.state = 3;
                    updateWhere(unread, "Id=" + unread.id);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Unread FormatType 5 rows, in no defined order.
     */
    public static ArrayList<MessageItem> listUnreadFormat5(long userId) {
        String where = "Userid=" + userId + " and " + "State" + "=" + 2 + " and " + "FormatType" + "=" + 5;
        Cursor cursor = ReaderDatabase.getInstance().query("MessageRecord", null, where, null, null, null, null);
        ArrayList<MessageItem> items = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                MessageItem item = new MessageItem(cursor);
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            Logger.exception(e);
            return new ArrayList();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * A positive limit adds LIMIT, and 0 or a negative value returns all rows. A thrown query
     * yields null, which the list callers turn into an empty list through their catch.
     */
    private static Cursor queryRecordsByTime(String where, int limit) {
        Cursor cursor = null;
        String order;
        if (limit > 0) {
            order = "Time DESC limit " + limit;
        } else {
            order = "Time DESC";
        }
        try {
            cursor = ReaderDatabase.getInstance().query("MessageRecord", null, where, null, null, null, order);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }

    /**
     * Same as queryRecordsByTime, but ordered by Id descending.
     */
    private static Cursor queryRecordsByIdDesc(String where, int limit) {
        Cursor cursor = null;
        String order;
        if (limit > 0) {
            order = "Id DESC limit " + limit;
        } else {
            order = "Id DESC";
        }
        try {
            cursor = ReaderDatabase.getInstance().query("MessageRecord", null, where, null, null, null, order);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }
}
