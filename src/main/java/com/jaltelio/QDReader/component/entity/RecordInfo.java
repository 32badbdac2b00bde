/*
 * Plain holder of public fields with no behaviour; nothing here sets them.
 */
package com.jaltelio.QDReader.component.entity;

public class RecordInfo {
  public String content;
  public int index;
  public long startTime;
  public long endTime;
  public int status;
  public String title;
}
