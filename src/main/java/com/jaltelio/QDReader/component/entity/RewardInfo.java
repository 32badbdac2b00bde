/*
 * Copies ten reward values from JSON into public fields: four messages, two names, a help URL, the
 * balance, and the gold and silver amounts. A null object leaves every field at its default, and
 * missing keys give empty strings and 0.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class RewardInfo {
	public String goldMessage;
	public String silverMessage;
	public long balance;
	public String helpUrl;

	public String firstFansMessage;

	public String voteSetterMessage;
	public int goldAmount;
	public int silverAmount;

	public String firstFansName;
	public String voteSetterName;

	public RewardInfo(JSONObject json) {
		if (json == null)
			return;
		goldMessage = json.optString("GoldMessage");
		silverMessage = json.optString("SilverMessage");
		balance = json.optLong("Balance", 0L);
		helpUrl = json.optString("HelpUrl");
		firstFansMessage = json.optString("FirstFansMessage");
		voteSetterMessage = json.optString("VoteSetterMessage");
		goldAmount = json.optInt("GoldAmount");
		silverAmount = json.optInt("SilverAmount");
		firstFansName = json.optString("FirstFansName");
		voteSetterName = json.optString("VoteSetterName");
	}
}
