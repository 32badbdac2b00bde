package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

/**
 * Comment parsed from JSON. Missing keys give 0 or "".
 */
public class CommentInfo
{
  public long commentId;
  public long coAuthorId;
  public String content;
  public long createTime;
  public int deviceType;
  public String headImageUrl;
  public String nickName;
  public long userId;
  
  public CommentInfo(JSONObject paramJSONObject)
  {
    this.userId = paramJSONObject.optLong("UserId");
    this.nickName = paramJSONObject.optString("NickName");
    this.headImageUrl = paramJSONObject.optString("HeadImageUrl");
    this.deviceType = paramJSONObject.optInt("DeviceType");
    this.content = paramJSONObject.optString("Content");
    this.createTime = paramJSONObject.optLong("CreateTime");
    // The comment id comes from "Id" and the co-author id from "corAuthorId", not from keys named
    // like the fields.
    this.commentId = paramJSONObject.optLong("Id");
    this.coAuthorId = paramJSONObject.optLong("corAuthorId");
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
