/*
 * Carries a user id, an author id and a name, read from a JSON object and written back under the
 * same three keys by toJson.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorRef {
	private long userId;
	private long authorId;
	private String authorName;

	public AuthorRef() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * A null object leaves both ids at 0 and the name null. For a non-null object, missing keys
	 * give 0 for the ids and an empty string for the name.
	 */
	public AuthorRef(JSONObject jo) {
		if (jo == null){
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
            return;
        }
		setUserId(jo.optLong("UserId"));
		setAuthorId(jo.optLong("AuthorId"));
		setAuthorName(jo.optString("AuthorName"));
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns null rather than a partly filled object when a put fails, so callers must check the
	 * result for null.
	 */
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("AuthorId", getAuthorId());
			json.put("UserId", getUserId());
			json.put("AuthorName", getAuthorName());
		} catch (JSONException e) {
			Logger.exception(e);
			json = null;
		}
		return json;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

}
