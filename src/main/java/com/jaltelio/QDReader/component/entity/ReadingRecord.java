/*
 * Holds one reading-record row loaded from a database cursor, with setters so callers can change
 * book, session time, status, type and source afterwards. recordId and createTime are read from
 * the cursor but have no getters, and jsonContent can only be read.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.android.internal.util.Predicate;

public class ReadingRecord {

    private long recordId;
    private long bookId;
    private long sessionTime;
    private long createTime;
    private int status;
    private int type;
    private String jsonContent;
    private int sourceId;

    public ReadingRecord() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The cursor must be on a row. Column "qdBookId" fills bookId and "sId" fills sourceId; any
     * other column missing from the query makes getColumnIndex return -1 and the read fail.
     */
    public ReadingRecord(Cursor cursor) {
        recordId = cursor.getLong(cursor.getColumnIndex("id"));
        bookId = cursor.getLong(cursor.getColumnIndex("qdBookId"));
        sessionTime = cursor.getLong(cursor.getColumnIndex("sessionTime"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        jsonContent = cursor.getString(cursor.getColumnIndex("jsonContent"));
        sourceId = cursor.getInt(cursor.getColumnIndex("sId"));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
