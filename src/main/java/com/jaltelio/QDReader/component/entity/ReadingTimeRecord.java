package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.internal.util.Predicate;

/**
 * Reading-time record for a book, mapped to and from database rows.
 */
public class ReadingTimeRecord
{
  public int bookId;
  public String bookName;
  public long qdBookId;
  public long startTime;
  public long totalTime;
  
  public ReadingTimeRecord(int paramInt, long paramLong, String paramString)
  {
    this.bookId = paramInt;
    this.qdBookId = paramLong;
    // Null or empty names become "", and commas are stripped, e.g. "A,B" becomes "AB". startTime
    // and totalTime start at 0.
    if (TextUtils.isEmpty(paramString)) {
      paramString = "";
    } else {
      paramString = paramString.replaceAll(",", "");
    }
    this.bookName = paramString;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ReadingTimeRecord(Cursor paramCursor)
  {
    // A null cursor leaves all fields at their defaults.
    if (paramCursor == null) {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
      return;
    }
    this.bookId = paramCursor.getInt(paramCursor.getColumnIndex("BookId"));
    this.qdBookId = paramCursor.getLong(paramCursor.getColumnIndex("QDBookId"));
    this.bookName = paramCursor.getString(paramCursor.getColumnIndex("BookName"));
    this.startTime = paramCursor.getLong(paramCursor.getColumnIndex("StartTime"));
    this.totalTime = paramCursor.getLong(paramCursor.getColumnIndex("TotalTime"));
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Column names must match those read by the cursor constructor. No row id is written.
   */
  public ContentValues toContentValues()
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("BookId", Integer.valueOf(this.bookId));
    localContentValues.put("QDBookId", Long.valueOf(this.qdBookId));
    localContentValues.put("BookName", this.bookName);
    localContentValues.put("StartTime", Long.valueOf(this.startTime));
    localContentValues.put("TotalTime", Long.valueOf(this.totalTime));
    return localContentValues;
  }
}
