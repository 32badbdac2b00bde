package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;

/**
 * Saved reading position for a book, mapped to and from database rows by column name.
 */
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
   * Reads the row the cursor currently points at, so it must already be positioned.
   */
  public ReadPosition(Cursor paramCursor)
  {
    this.recordId = paramCursor.getInt(paramCursor.getColumnIndex("Id"));
    this.bookId = paramCursor.getInt(paramCursor.getColumnIndex("BookId"));
    this.createTime = paramCursor.getLong(paramCursor.getColumnIndex("CreateTime"));
    this.description = paramCursor.getString(paramCursor.getColumnIndex("Description"));
    this.position = paramCursor.getInt(paramCursor.getColumnIndex("Position"));
    this.position2 = paramCursor.getInt(paramCursor.getColumnIndex("Position2"));
    this.readPercent = paramCursor.getFloat(paramCursor.getColumnIndex("ReadPercent"));
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Id is always written, so a record built with the no-arg constructor carries Id 0. Column names
   * must match those read by the cursor constructor.
   */
  public ContentValues toContentValues()
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("Id", Integer.valueOf(this.recordId));
    localContentValues.put("BookId", Integer.valueOf(this.bookId));
    localContentValues.put("Description", this.description);
    localContentValues.put("Position", Integer.valueOf(this.position));
    localContentValues.put("Position2", Integer.valueOf(this.position2));
    localContentValues.put("CreateTime", Long.valueOf(this.createTime));
    localContentValues.put("ReadPercent", Float.valueOf(this.readPercent));
    return localContentValues;
  }
}
