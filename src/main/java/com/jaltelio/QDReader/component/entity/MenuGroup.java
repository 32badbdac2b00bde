package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu group parsed from JSON. Each field is set only when its key is present; otherwise it keeps
 * its default.
 */
public class MenuGroup
{
  public int defaultTopId;
  public List<MenuItem2> items = new ArrayList();
  public String name;
  
  public MenuGroup(JSONObject json)
  {
    if (json != null)
    {
      if (json.has("Name")) {
        this.name = json.optString("Name");
      }
      if (json.has("DefaultTopId")) {
        this.defaultTopId = json.optInt("DefaultTopId");
      }
      // getJSONArray and getJSONObject throw when SubItems or one of its elements has the wrong
      // type. The error is logged, and items parsed before it stay in the list.
      if (json.has("SubItems")) {
        try
        {
          JSONArray localJSONArray = json.getJSONArray("SubItems");
          int i = 0;
          while (i < localJSONArray.length())
          {
            json = localJSONArray.getJSONObject(i);
            MenuItem2 localMenuItem2 = new MenuItem2(json);
            this.items.add(localMenuItem2);
            i++;
          }
        }
        catch (JSONException localJSONException)
        {
          Logger.exception(localJSONException);
        }
      }
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
