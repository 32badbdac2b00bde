/*
 * Holds an action URL and a list of password entries. parseJson reads them from JSON, and toJson
 * writes them back under the same two keys.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeList
{
  private String actionUrl;
  private ArrayList<RedEnvelopePassword> hongBaoList;

  public RedEnvelopeList()
  {
  }

  public RedEnvelopeList(JSONObject json)
  {
    parseJson(json);
  }

  /**
   * ActionUrl is stored before HongBaoList is checked, so a missing array still updates actionUrl
   * but leaves any earlier list in place. Each call with an array starts a new list. getJSONObject
   * throws on a non-object entry, which ends parsing and keeps the entries before it.
   */
  public void parseJson(JSONObject json)
  {
    if (json == null)
      return;
    try
    {
      setActionUrl(json.optString("ActionUrl"));
      JSONArray hongBaoArray = json.optJSONArray("HongBaoList");
      if (hongBaoArray == null)
        return;
      int i = hongBaoArray.length();
      this.hongBaoList = new ArrayList<>();
      for (int j = 0; ; j++)
      {
        if (j >= i)
          return;
        JSONObject item = hongBaoArray.getJSONObject(j);
        this.hongBaoList.add(new RedEnvelopePassword(item));
      }
    }
    catch (JSONException e)
    {
      Logger.exception(e);
    }
  }

  /**
   * A null or empty list is written as an empty HongBaoList array.
   */
  public JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try {
      json.put("ActionUrl", this.actionUrl);
      JSONArray ja = new JSONArray();
      if ((hongBaoList != null) && (hongBaoList.size() > 0)) {
        for (RedEnvelopePassword rep : hongBaoList) {
          ja.put(rep.toJson());
        }
      }
      json.put("HongBaoList", ja);
    } catch (JSONException e) {
      Logger.exception(e);
    }
    return json;
  }

  public String getActionUrl()
  {
    return this.actionUrl;
  }

  public void setActionUrl(String actionUrl)
  {
    this.actionUrl = actionUrl;
  }

  /**
   * Null until parseJson has seen a HongBaoList array.
   */
  public ArrayList<RedEnvelopePassword> getHongBaoList()
  {
    return this.hongBaoList;
  }
}
