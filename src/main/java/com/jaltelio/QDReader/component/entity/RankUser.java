/*
 * Holds one leaderboard entry read from JSON, with the head image swapped in for the user that
 * QDUserManager reports.
 */
package com.jaltelio.QDReader.component.entity;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.user.QDUserManager;

import org.json.JSONObject;

public class RankUser
{
	public String nickName;
	public String rankName;
	public String realImageUrl;
	public int orderId;
	public int amount;
	public int rank;
	
	public RankUser(JSONObject json)
	{
		// json is used without a null check, so it must not be null.
		amount = json.optInt("Amount");
		rank = json.optInt("Rank");
		nickName = json.optString("NickName");
        rankName = json.optString("RankName");
		realImageUrl = json.optString("RealImageUrl");
		long userId = json.optLong("UserId");
		orderId = json.optInt("OrderId");

		// When the entry's UserId equals QDUserManager's user id, a non-empty head image from the
		// manager replaces RealImageUrl; an empty one keeps the server value.
		if (QDUserManager.getInstance().getUserId() == userId) {
			String headImageUrl = QDUserManager.getInstance().getHeadImageUrl();
			if (!TextUtils.isEmpty(headImageUrl)) {
				realImageUrl = headImageUrl;
			}
		}
	}
}
