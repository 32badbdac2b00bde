/*
 * User profile data read from a JSON object through getters only. A null object leaves userId 0
 * and every string null. Otherwise, missing keys give -1 for the id and empty text for the
 * strings.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class UserInfo {
	private long userId;
	private String headImage;
	private String userName;
	private String fansLevel;

	public UserInfo(JSONObject json){
		if (json == null) {
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
			return;
		}

		// optInt reads the id as an int, with -1 as the fallback, and widens it into the long
		// field.
		userId = json.optInt("UserId", -1);
		headImage = json.optString("HeadImage", "");
		userName = json.optString("UserName", "");
		fansLevel = json.optString("FansLevel", "");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public long getUserId() {
		return userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getUserName() {
		return userName;
	}

	public String getFansLevel() {
		return fansLevel;
	}

}
