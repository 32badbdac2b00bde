/*
 * Parses one column of books from a JSON object: author details, counts, flags, the id list and a
 * brief per book. Beyond the scalar fields it builds a bookIds array and a map from book-id key to
 * BookBrief, passing itself as the column of each brief. With a non-null json, both containers are
 * non-null and empty when their key is missing; a null json leaves every field at its default, the
 * containers included. Subclasses add their own keys after calling this constructor.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnInfo {
	public long columnId;
	public long authorId;
	public long corAuthorId;
	public String authorName;
	public String authorHeadImg;
	public String title;
	public String description;
	public String content;
	public String shortDes;
	public int originalFlag;
	public int collectCount;
	public int likeCount;
	public int bookCount;
	public int commentCount;
	public long[] bookIds;
	public Map<String, BookBrief> bookInfoMap;
	public String updateTimeText;
	public long updateTime;
	public int isSelfCreate;
	public int isCollect;
	public int isLiked;
	public int ownerCommentCount;
	public String profileInfo;

	public ColumnInfo(JSONObject json) {
		if (json == null)
			return;
		columnId = json.optLong("columnId");
		authorId = json.optLong("authorId");
		corAuthorId = json.optLong("corAuthorId");
		authorName = json.optString("authorName");
		authorHeadImg = json.optString("authorHeadImg");
		title = json.optString("title");
		description = json.optString("description");
		content = json.optString("content");
		shortDes = json.optString("shortDes");
		originalFlag = json.optInt("originalFlag");
		collectCount = json.optInt("collectCount");
		likeCount = json.optInt("likeCount");
		bookCount = json.optInt("bookCount");
		commentCount = json.optInt("commentCount");
		// optLong turns an element that is not a number into 0, so the array length always matches
		// the JSON array.
		JSONArray array = json.optJSONArray("bookIds");
		if (array != null) {
			bookIds = new long[array.length()];
			for (int i = 0; i < array.length(); i++) {
				bookIds[i] = array.optLong(i);
			}
		} else {
			bookIds = new long[0];
		}
		// Keys are the JSON object's own keys; bookIds does not control which books get a brief.
		JSONObject map = json.optJSONObject("bookIdBookInfoMap");
		bookInfoMap = new HashMap<String, BookBrief>();
		if (map != null) {
			// A value that is not a JSON object makes the cast throw; the catch logs it, keeps the
			// briefs added so far, skips the rest and lets parsing go on with updateTimeText.
			try {
				Iterator<String> keys = map.keys();
				while (keys.hasNext()) {
					String key = String.valueOf(keys.next());
					JSONObject jsonObject = (JSONObject) map.get(key);
					// Passes the column that is still being built, so its fields from
					// updateTimeText on are set only after the brief is created.
					bookInfoMap.put(key, new BookBrief(this, jsonObject));
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
		updateTimeText = json.optString("updateTimeText");
		updateTime = json.optLong("updateTime");
		isSelfCreate = json.optInt("isSelfCreate");
		isCollect = json.optInt("isCollect");
		isLiked = json.optInt("isLiked");
		ownerCommentCount = json.optInt("ownerCommentCount");
		profileInfo = json.optString("profileInfo");
	}

}
