/*
 * Holds one author's profile, read from a JSON object, along with the page index kept by
 * BaseResult. The constructor fills the display fields, using org.json opt methods, so a missing
 * string key gives "" and a missing number gives 0. authorId and cursor are never read from the
 * JSON; the caller must set them through the setters.
 */
package com.jaltelio.QDReader.component.entity.book;

import org.json.JSONObject;

public class AuthorInfo extends BaseResult {

	private String authorBook;
	private String authorName;
	private String authorLevel;
	private String authorDesc;
	private String realImageUrl;
	private long wordsCount;
	private long fansCount;
	private String authorDynamic;
	private int writeDayCount;
	private long authorId;

	public AuthorInfo(JSONObject jo, int pageIndex) {
		super(pageIndex);

		// A null object returns here, so the string fields stay null rather than "", and callers
		// reading the getters must allow for both.
		if (jo == null)
			return;

		authorBook = jo.optString("AuthorBook");
		authorName = jo.optString("AuthorName");
		authorLevel = jo.optString("AuthorLevel");
		authorDesc = jo.optString("AuthorDesc");
		realImageUrl = jo.optString("RealImageUrl");
		wordsCount = jo.optLong("AuthorWordsCount");
		fansCount = jo.optLong("AuthorFansCount");
		authorDynamic = jo.optString("AuthorDynamic");
		// Word and fan counts are read as long, but the writing-day count is read with optInt.
		writeDayCount = jo.optInt("WriteDayCount");
	}

	public String getRealImageUrl() {
		return realImageUrl;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}

	public long getAuthorId() {
		return authorId;
	}

	/**
	 * This setter is the only way authorId gets a value, since the constructor leaves it at 0.
	 */
	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	/**
	 * Both cursor methods just pass through to the protected field inherited from BaseResult.
	 */
	@Override
	public long getCursor() {
		return cursor;
	}

	@Override
	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorLevel() {
		return authorLevel;
	}

	public long getWordsCount() {
		return wordsCount;
	}

	public long getFansCount() {
		return fansCount;
	}

}
