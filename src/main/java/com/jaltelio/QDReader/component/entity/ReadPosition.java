/*
 * Saved reading position for a book, converted between a database Cursor row and ContentValues
 * using the same column names. Both directions cover the same seven columns, so a row that is read
 * and written back keeps its values.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;

public class ReadPosition
{
  public int bookId;
  public long createTime;
  public String description;
  public int position;
  public int position2;
  public float readPercent;
  public int recordId;
  
  public ReadPosition()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Reads the cursor's current row, so the cursor must already be positioned on a row, and every
   * column named here must be part of the query.
   */
  public ReadPosition(Cursor cursor)
  {
    this.recordId = cursor.getInt(cursor.getColumnIndex("Id"));
    this.bookId = cursor.getInt(cursor.getColumnIndex("BookId"));
    this.createTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
    this.description = cursor.getString(cursor.getColumnIndex("Description"));
    this.position = cursor.getInt(cursor.getColumnIndex("Position"));
    this.position2 = cursor.getInt(cursor.getColumnIndex("Position2"));
    this.readPercent = cursor.getFloat(cursor.getColumnIndex("ReadPercent"));
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    // Id is written like any other column, so recordId, which is 0 on a new object, also goes into
    // the values.
    values.put("Id", Integer.valueOf(this.recordId));
    values.put("BookId", Integer.valueOf(this.bookId));
    values.put("Description", this.description);
    values.put("Position", Integer.valueOf(this.position));
    values.put("Position2", Integer.valueOf(this.position2));
    values.put("CreateTime", Long.valueOf(this.createTime));
    values.put("ReadPercent", Float.valueOf(this.readPercent));
    return values;
  }
}
