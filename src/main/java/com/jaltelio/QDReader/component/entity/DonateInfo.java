/*
 * Donation and recharge details parsed from one JSON object. The parsing collects the donate
 * options, each linked back to this instance with its index, the donate messages as VoteLog
 * entries, and the recharge gears. While walking the gears it records the first one marked as
 * selected.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonateInfo {
	public int enable;
	public String enableMsg;

	public int balance;
	public int dqBalance;

	public int weekCount;
	public int todayCount;
	public String fansLevel;
	public String message;

	public int countNum;
	public String bookName;
	public String author;
	public String time;

	public int userType;
	public String userName;
	public int isGetDonateOptions;
	public ArrayList<DonateOption> donateOptions = new ArrayList<>();
	public int giveMonthTicket;
	public ArrayList<VoteLog> donateMessages = new ArrayList<>();

	public String helpUrl;
	public ArrayList<RechargeGear> gears = new ArrayList<>();

	/**
	 * Stays -1 when no gear is marked selected or there are no gears.
	 */
	public int selectedIndex = -1;

	/**
	 * Scalars use opt getters, so a missing key yields 0 or empty text rather than an exception.
	 */
	public DonateInfo(JSONObject json) {
		enable = json.optInt("Enable");
		enableMsg = json.optString("EnableMsg");

		balance = json.optInt("Balance");
		dqBalance = json.optInt("DQBalance");

		weekCount = json.optInt("WeekCount");
		todayCount = json.optInt("TodayCount");
		fansLevel = json.optString("VoteLogFansLevel");
		message = json.optString("Msg");

		countNum = json.optInt("CountNum");
		bookName = json.optString("BookName");
		author = json.optString("Author");
		time = json.optString("Time");

		userType = json.optInt("UserType");
		userName = json.optString("UserName");
		isGetDonateOptions = json.optInt("IsGetDonateOptions");
		JSONArray donateArr = json.optJSONArray("GetDonateOptionsObj");
		if (donateArr != null && donateArr.length() > 0) {
			for (int i=0; i<donateArr.length(); i++) {
				// Each option gets this object as its parent and its array position as its index.
				DonateOption option = new DonateOption(this, i, donateArr.optJSONObject(i));
				donateOptions.add(option);
			}
		}
        this.giveMonthTicket = json.optInt("GiveMonthTicket");
		JSONArray messageArr = json.optJSONArray("DonateInfoMsg");
		if (messageArr != null && messageArr.length() > 0) {
			for (int i=0; i<messageArr.length(); i++) {
				VoteLog voteLog = new VoteLog();
				// Only the DonateMsg text of each entry is kept.
				voteLog.msg = messageArr.optJSONObject(i).optString("DonateMsg");
				donateMessages.add(voteLog);
			}
		}

		helpUrl = json.optString("HelpUrl");
		JSONArray gearArr = json.optJSONArray("GearList");
		if (gearArr != null && gearArr.length() > 0) {
			for (int i=0; i<gearArr.length(); i++) {
				RechargeGear gear = new RechargeGear();
				gear.price = gearArr.optJSONObject(i).optInt("Price");
				gear.unit = (gearArr.optJSONObject(i).optString("Unit"));
				gear.text = (gearArr.optJSONObject(i).optString("Text"));

				// only the first gear marked "Selected" is taken
				if (selectedIndex == -1){
					String select = gearArr.optJSONObject(i).optString("Selected");
					// Selected must be empty or integer text, since other text makes parseInt
					// throw. For example, gears with Selected "0", "1", "1" give selectedIndex 1,
					// and only gear 1 has selected true.
					if (select != null && !"".equals(select) && Integer.parseInt(select) == 1) {
						selectedIndex = i;
						gear.selected = true;
					}
				}
				gears.add(gear);
			}
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
