/*
 * Holds per-chapter author data. The Cursor constructor takes ids and the creation time from their
 * own columns and parses the rest from a JSON text column. The parsed part is the author name,
 * head image, comments and an optional RedEnvelopeList. parseJson and toJson use the same four
 * keys, so toJson's output can be parsed back through parseJson.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorInfo {
	private int id;
	private long qdBookId;
	private long chapterId;
	private long createTime;

	private String authorName;
	private String headImageUrl;
	private String authorComments;
	private RedEnvelopeList passwordHongBaoInfo;

	public AuthorInfo() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Expects the cursor on a row with columns id, qdBookId, chapterId, createTime and
	 * jsonContent. If jsonContent is not parseable JSON, the JSONException is logged and the
	 * author name, image and comments stay null.
	 */
	public AuthorInfo(Cursor cursor) {
		setId(cursor.getInt(cursor.getColumnIndex("id")));
		setQdBookId(cursor.getLong(cursor.getColumnIndex("qdBookId")));
		setChapterId(cursor.getLong(cursor.getColumnIndex("chapterId")));
		setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		String jsonContent = cursor.getString(cursor
				.getColumnIndex("jsonContent"));
		try {
			parseJson(new JSONObject(jsonContent));
		} catch (JSONException e) {
			Logger.exception(e);
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * A null json leaves the object unchanged. optString gives an empty string for a missing key,
	 * so the three text fields become "" rather than null. passwordHongBaoInfo is replaced only
	 * when PasswordHongBaoInfo is a JSON object; otherwise any earlier value is kept. If the
	 * RedEnvelopeList constructor throws, the exception is logged and the text fields already set
	 * stay.
	 */
	public void parseJson(JSONObject json) {
		if (null != json) {
			try {
				setAuthorName(json.optString("AuthorName"));
				setHeadImageUrl(json.optString("HeadImageUrl"));
				setAuthorComments(json.optString("AuthorComments"));
				JSONObject jsonHongBaoInfo = json
						.optJSONObject("PasswordHongBaoInfo");
				if (null != jsonHongBaoInfo) {
					passwordHongBaoInfo = new RedEnvelopeList(jsonHongBaoInfo);
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	}

	/**
	 * Writes only the content that belongs in jsonContent; the id, book, chapter and createTime
	 * values are left out because the Cursor constructor reads them from separate columns. The
	 * envelope key appears only when a list is held.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("AuthorName", authorName);
			json.put("HeadImageUrl", headImageUrl);
			json.put("AuthorComments", authorComments);
			if (null != passwordHongBaoInfo) {
				json.put("PasswordHongBaoInfo", passwordHongBaoInfo.toJson());
			}
		} catch (JSONException e) {
			Logger.exception(e);
		}
		return json;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getQdBookId() {
		return qdBookId;
	}

	public void setQdBookId(long qdBookId) {
		this.qdBookId = qdBookId;
	}

	public long getChapterId() {
		return chapterId;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public void setAuthorComments(String authorComments) {
		this.authorComments = authorComments;
	}

	public RedEnvelopeList getPasswordHongBaoInfo() {
		return passwordHongBaoInfo;
	}
}
