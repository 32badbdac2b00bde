/*
 * Holds one comment on a column, filled from a JSON object; a null object leaves every field at
 * its default.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class ColumnComment {
	public long columnId;
	public long userId;
	public String nickName;
	public String headImageUrl;
	public int deviceType;
	public String content;
	public long createTime;
	public long commentId;
	public long corAuthorId;
	
	/**
	 * optLong and optInt give 0 for a missing key and optString gives an empty string, so a
	 * partial object still yields a complete comment.
	 */
	public ColumnComment(JSONObject json){
		if(json==null)
			return;
		columnId = json.optLong("columnId");
		userId =json.optLong("userId");
		nickName =json.optString("nickName");
		headImageUrl =json.optString("headImageUrl");
		deviceType =json.optInt("deviceType");
		content =json.optString("content");
		createTime =json.optLong("createTime");
		commentId =json.optLong("commentId");
		corAuthorId =json.optLong("corAuthorId");
		
		
		
	}
}
