/*
 * Describes one link entry with a sort order and a type code that decides which constructor
 * arguments are kept.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class LinkInfo
{
  public boolean enabled = false;
  public int sortOrder;
  public int type;
  public String url;
  public String extra;
  public String desc;
  public String test = "0";

  public boolean ownFlag;

  /**
   * Type 0 keeps only extra. Type 1 keeps ownFlag and reads Url, Desc and Test from json; a null
   * json skips that reading and leaves test at "0". Any other type stores only sortOrder and type.
   */
  public LinkInfo(JSONObject json, int type, boolean ownFlag, String extra, int sortOrder) {
    this.sortOrder = sortOrder;
    this.type = type;
    if (type == 0) {
      this.extra = extra;
    } else if (type == 1) {
      this.ownFlag = ownFlag;
      if (json == null)
        return;
      this.url = json.optString("Url");
      this.desc = json.optString("Desc");
      this.test = json.optString("Test");
    }
  }

  public LinkInfo(String url, String desc, int type, int sortOrder, String test) {
    this.url = url;
    this.desc = desc;
    this.type = type;
    this.test = test;
    this.sortOrder = sortOrder;
  }
}
