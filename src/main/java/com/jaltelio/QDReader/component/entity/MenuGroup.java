/*
 * Builds a menu group from JSON: the name and default top id when present, and one MenuGroupItem
 * per SubItems entry, appended in order.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuGroup
{
  public int defaultTopId;
  public List<MenuGroupItem> items = new ArrayList();
  public String name;
  
  public MenuGroup(JSONObject json)
  {
    if (json != null)
    {
      // Keys are checked with has, so an absent Name leaves name null rather than the empty string
      // optString would give, and an absent DefaultTopId leaves defaultTopId at 0.
      if (json.has("Name")) {
        this.name = json.optString("Name");
      }
      if (json.has("DefaultTopId")) {
        this.defaultTopId = json.optInt("DefaultTopId");
      }
      if (json.has("SubItems")) {
        // getJSONArray and getJSONObject throw if SubItems is not an array or an entry is not an
        // object. The exception is logged, and items keeps the entries added before the failure.
        try
        {
          JSONArray subItems = json.getJSONArray("SubItems");
          int i = 0;
          while (i < subItems.length())
          {
            // The parameter is reused for each sub-item; the group's own keys have already been
            // read.
            json = subItems.getJSONObject(i);
            MenuGroupItem item = new MenuGroupItem(json);
            this.items.add(item);
            i++;
          }
        }
        catch (JSONException e)
        {
          Logger.exception(e);
        }
      }
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
