/*
 * A single password entry with an expiry time and a status, read from and written to JSON under
 * the same three keys.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopePassword {
  private String password;
  private long expiredTime;
  private int status;

  public RedEnvelopePassword()
  {
  }

  public RedEnvelopePassword(JSONObject json)
  {
    parseJson(json);
  }

  /**
   * Missing keys give an empty password and 0 for expiry and status. A null json leaves password
   * null.
   */
  private void parseJson(JSONObject json)
  {
    if (json == null)
      return;
    setPassword(json.optString("Password"));
    setExpiredTime(json.optLong("ExpiredTime"));
    setStatus(json.optInt("Status"));
  }

  /**
   * Returns null if a put throws JSONException, and RedEnvelopeList.toJson passes that value on
   * into its array.
   */
  public JSONObject toJson()
  {
    JSONObject result = null;
    try
    {
      JSONObject json = new JSONObject();
      json.put("Password", this.password);
      json.put("Status", this.status);
      json.put("ExpiredTime", this.expiredTime);
      result = json;
    }
    catch (JSONException e)
    {
      Logger.exception(e);
    }
    return result;
  }

  public String getPassword()
  {
    return this.password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setExpiredTime(long expiredTime)
  {
    this.expiredTime = expiredTime;
  }

  public int getStatus()
  {
    return this.status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }
}
