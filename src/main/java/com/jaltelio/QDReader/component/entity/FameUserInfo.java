/*
 * Reads a fame-ranking user entry from JSON. When the entry's UserId equals QDUserManager's
 * current user id and the manager holds a non-empty head image URL, that URL replaces ImageUrl.
 */
package com.jaltelio.QDReader.component.entity;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;

import org.json.JSONObject;

public class FameUserInfo
{
  public int amount;
  public int fameType;
  public String imageUrl;
  public String nickName;
  public long userId;
  
  public FameUserInfo(JSONObject json)
  {
    this.userId = json.optLong("UserId");
    this.nickName = json.optString("NickName");
    this.amount = json.optInt("Amount");
    this.fameType = json.optInt("FameType");
    this.imageUrl = json.optString("ImageUrl");
    // Only the matching user's entry is overridden; every other entry keeps ImageUrl from the
    // JSON.
    if (QDUserManager.getInstance().getUserId() == this.userId)
    {
      String headImage = QDUserManager.getInstance().getHeadImageUrl();
      if (!TextUtils.isEmpty(headImage)) {
        this.imageUrl = headImage;
      }
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
