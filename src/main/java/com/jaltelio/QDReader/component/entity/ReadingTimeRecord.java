/*
 * Records reading time per book and maps it to and from a database row with the columns BookId,
 * QDBookId, BookName, StartTime and TotalTime. The first constructor begins a record with zero
 * start and total time and strips commas from the name.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.internal.util.Predicate;

public class ReadingTimeRecord
{
  public int bookId;
  public String bookName;
  public long qdBookId;
  public long startTime;
  public long totalTime;
  
  public ReadingTimeRecord(int bookId, long qdBookId, String bookName)
  {
    this.bookId = bookId;
    this.qdBookId = qdBookId;
    // A null or empty name becomes "", and commas are removed, so "A, B" becomes "A B".
    if (TextUtils.isEmpty(bookName)) {
      bookName = "";
    } else {
      bookName = bookName.replaceAll(",", "");
    }
    this.bookName = bookName;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ReadingTimeRecord(Cursor cursor)
  {
    // A null cursor yields a record with every number at 0 and bookName null.
    if (cursor == null) {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
      return;
    }
    this.bookId = cursor.getInt(cursor.getColumnIndex("BookId"));
    this.qdBookId = cursor.getLong(cursor.getColumnIndex("QDBookId"));
    // Names read from the database are taken as stored, without removing commas.
    this.bookName = cursor.getString(cursor.getColumnIndex("BookName"));
    this.startTime = cursor.getLong(cursor.getColumnIndex("StartTime"));
    this.totalTime = cursor.getLong(cursor.getColumnIndex("TotalTime"));
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * No id column is written; the values carry only these five fields.
   */
  public ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    values.put("BookId", Integer.valueOf(this.bookId));
    values.put("QDBookId", Long.valueOf(this.qdBookId));
    values.put("BookName", this.bookName);
    values.put("StartTime", Long.valueOf(this.startTime));
    values.put("TotalTime", Long.valueOf(this.totalTime));
    return values;
  }
}
