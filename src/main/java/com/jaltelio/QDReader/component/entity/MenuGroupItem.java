/*
 * Reads a menu group's numeric id and name from JSON.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class MenuGroupItem
{
  public String name;
  public int topId;
  
  /**
   * A null object leaves topId at 0 and name null.
   */
  public MenuGroupItem(JSONObject json)
  {
    if (json != null)
    {
      // Missing keys give topId 0 and name "", unlike a null object, which leaves name null.
      this.topId = json.optInt("TopId");
      this.name = json.optString("Name");
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
