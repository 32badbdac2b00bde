/*
 * Maps one comment JSON object onto public fields; missing keys give 0 or an empty string.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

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
  
  /**
   * json must be non-null, since it is read with no check.
   */
  public CommentInfo(JSONObject json)
  {
    this.userId = json.optLong("UserId");
    this.nickName = json.optString("NickName");
    this.headImageUrl = json.optString("HeadImageUrl");
    this.deviceType = json.optInt("DeviceType");
    this.content = json.optString("Content");
    this.createTime = json.optLong("CreateTime");
    this.commentId = json.optLong("Id");
    // Read from the key corAuthorId as spelled there.
    this.coAuthorId = json.optLong("corAuthorId");
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
