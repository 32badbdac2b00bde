/*
 * Holds one vote record: voter id, nickname, head icon, time, message and source, read from JSON
 * or left empty.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class VoteLog {
	public int userId;
	public long time;
	public String from;
	public String headIcon;
	public String nickName;
	public String msg;

	/**
	 * jobj must be non-null, which TicketItem relies on for each VoteLogList element. Missing keys
	 * give 0 for the numbers and "" for the text.
	 */
	public VoteLog(JSONObject jobj) {
		userId = jobj.optInt("UserId");
		nickName = jobj.optString("NickName");
		headIcon = jobj.optString("UserHeadIcon");
		time = jobj.optLong("Time");
		msg = jobj.optString("Msg");
		from = jobj.optString("From");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public VoteLog() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
