/*
 * Holds one user's profile page, read from a JSON object. Besides the profile fields, it sets the
 * cursor inherited from BaseResult.
 */
package com.jaltelio.QDReader.component.entity.book;

import org.json.JSONObject;

public class UserProfile extends BaseResult {

	private String headImage;
	private long userId;
	private String nickName;
	private String userTypeName;
	private String description;
	private int bookCount;
	private int badgeCount;
	private int authorTitleCount;
	private int flowerCount;

	public String getHeadImage() {
		return headImage;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public String getDescription() {
		return description;
	}

	public int getBookCount() {
		return bookCount;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public int getAuthorTitleCount() {
		return authorTitleCount;
	}

	public int getFlowerCount() {
		return flowerCount;
	}

	public UserProfile(JSONObject jo, int pageIndex) {
		super(pageIndex);

		// A null object leaves the strings null and the counts and cursor at 0.
		if (jo == null)
			return;

		headImage = jo.optString("headImage");
		// userId is read and stored, but it has no getter here.
		userId = jo.optLong("userId");
		nickName = jo.optString("nickName");
		userTypeName = jo.optString("userTypeName");
		description = jo.optString("description");
		bookCount = jo.optInt("bookCount");
		badgeCount = jo.optInt("badgeCount");
		authorTitleCount = jo.optInt("authorTitleCount");
		flowerCount = jo.optInt("flowerCount");
		// The inherited cursor is taken from the authorId key, read with optInt and then widened
		// to long.
		cursor = jo.optInt("authorId");
	}
}
