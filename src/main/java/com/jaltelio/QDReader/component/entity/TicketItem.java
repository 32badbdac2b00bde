/*
 * Parses vote-ticket data for one book into one object, choosing between two JSON layouts by the
 * voteType string. "0" sets ticketKind 0 and "1" sets ticketKind 1, each reading different key
 * names into the same public fields. Both paths collect VoteLog entries from VoteLogList and read
 * the shared help and action keys. normalizeNulls then turns literal "null" text into empty
 * strings. An exception anywhere is logged and leaves the object partly filled.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketItem {
	public String comment = "";
	public String differ = "";
	public String author = "";
	public String bookName = "";
	public String voteLogFansLevel = "";
	public String time = "";
	public String msg = "";
	public String topName = "";
	public String ticketUType = "";
	public String ticketDes = "";
	public String userMonthDes = "";
	public String ticketTime = "";
	public int ticketAvailableWx;
	public int ticketAvailableMm;
	public String helpUrl;
	public String actionUrl;
	public String actionText;
	public int enable;
	public int ticketType;
	public int ticketAvailableMain;
	public int ticketAvailable;

	public int commendedCount;

	public String imgUrl = "";
	public int voteDay;
	public int voteWeek;
	public int rank;
	public int authorId;
	/**
	 * Starts empty and only grows during construction; entries keep the order of VoteLogList.
	 */
	public ArrayList<VoteLog> voteLogs = new ArrayList<>();
	public int maxVoteNum;
	public int maxVoteNumType;
	// 每日限额
	public int sameDayMaxVoteMonthNum;
	// 每月限额
	public int sameMonthMaxVoteMonthNum;
	public String maxVoteNumMsg;
	public String toastText24h;
	public String toastText1m;

	public int ticketKind;// 0:推荐票，1:月票
	public int userMonthCount;
	/**
	 * Stays -1 unless the ticketKind 0 data carries a BookType key, so -1 tells an absent key
	 * apart from a sent 0.
	 */
	public int bookType = -1;

	/**
	 * voteType is expected to be "0" or "1". A null voteType or null ticketJsonObj throws inside
	 * the try, is logged, and nothing is parsed.
	 */
	public TicketItem(JSONObject ticketJsonObj, String voteType) {

		try {
			if (voteType.equals("0")) {// 推荐票
				ticketKind = 0;
				enable = ticketJsonObj.optInt("Enable");
				commendedCount = ticketJsonObj.optInt("CommendedCount");
				ticketAvailable = ticketJsonObj.optInt("ticketAvailable");
				ticketAvailableMain = ticketJsonObj.optInt("ticketAvailableMain");
				// These two keys are read exactly as spelled here, which differs from the field
				// names; a key not matching the data leaves the field at 0.
				ticketAvailableWx = ticketJsonObj.optInt("ticketAvallableWX");
				ticketAvailableMm = ticketJsonObj.optInt("ticketAvallableMM");
				voteWeek = ticketJsonObj.optInt("VoteWeek");
				voteDay = ticketJsonObj.optInt("VoteDay");
				bookName = ticketJsonObj.optString("BookName");
				authorId = ticketJsonObj.optInt("AuthorId");
				author = ticketJsonObj.optString("Author");
				imgUrl = ticketJsonObj.optString("ImgUrl");
				if (ticketJsonObj.has("BookType")) {
					bookType = ticketJsonObj.optInt("BookType");
				}
				rank = ticketJsonObj.optInt("Rank");
				voteLogFansLevel = ticketJsonObj.optString("VoteLogFansLevel");
				time = ticketJsonObj.optString("Time");
				msg = ticketJsonObj.optString("Msg");
				differ = ticketJsonObj.optString("Differ");
				// optJSONObject gives null for an element that is not an object. VoteLog's
				// constructor calls methods on its argument, so such an element throws, and the
				// catch below skips the rest of parsing.
				JSONArray votLogJsa = ticketJsonObj.optJSONArray("VoteLogList");
				if (votLogJsa != null && votLogJsa.length() > 0) {
					for (int i = 0; i < votLogJsa.length(); ++i) {
						JSONObject votLogJO = votLogJsa.optJSONObject(i);
						VoteLog voteLog = new VoteLog(votLogJO);
						voteLogs.add(voteLog);
					}
				}
				// ticketKind 0 takes its vote limit from the MaxVoteCommend keys; the other branch
				// fills the same three fields from MaxVoteMonth keys.
				maxVoteNum = ticketJsonObj.optInt("MaxVoteCommendNum");
				maxVoteNumMsg = ticketJsonObj.optString("MaxVoteCommendNumMsg");
				maxVoteNumType = ticketJsonObj.optInt("MaxVoteCommendNumType");
				Logger.d("TicketItem  mMaxVoteNum :" + maxVoteNum);
				Logger.d("TicketItem  mMaxVoteNumType :" + maxVoteNumType);
				Logger.d("TicketItem  ticket type :" + ticketKind);
			} else if (voteType.equals("1")) {// 月票
				ticketKind = 1;
				bookName = ticketJsonObj.optString("BookName");
				// This layout maps other keys onto shared fields: BookImageUrl to imgUrl, TopNum
				// to rank, TicketCount to voteWeek and TopDes to differ.
				imgUrl = ticketJsonObj.optString("BookImageUrl");
				authorId = ticketJsonObj.optInt("AuthorId");
				author = ticketJsonObj.optString("Author");
				enable = ticketJsonObj.optInt("Enable");
				rank = ticketJsonObj.optInt("TopNum");
				voteWeek = ticketJsonObj.optInt("TicketCount");
				topName = ticketJsonObj.optString("TopName");
				differ = ticketJsonObj.optString("TopDes");
				ticketUType = ticketJsonObj.optString("MsgTicketUtype");
				ticketDes = ticketJsonObj.optString("MsgTicketDes");
				ticketTime = ticketJsonObj.optString("MsgTicketTime");
				ticketType = ticketJsonObj.optInt("TicketType");
				userMonthCount = ticketJsonObj.optInt("UserMonthCount");
				userMonthDes = ticketJsonObj.optString("UserMonthDes");
				comment = ticketJsonObj.optString("Comment");
				JSONArray votLogJsa = ticketJsonObj.optJSONArray("VoteLogList");
				if (votLogJsa != null && votLogJsa.length() > 0) {
					for (int i = 0; i < votLogJsa.length(); ++i) {
						JSONObject votLogJO = votLogJsa.optJSONObject(i);
						VoteLog voteLog = new VoteLog(votLogJO);
						voteLogs.add(voteLog);
					}
				}
				maxVoteNum = ticketJsonObj.optInt("MaxVoteMonthNum");
				maxVoteNumMsg = ticketJsonObj.optString("MaxVoteMonthNumMsg");
				maxVoteNumType = ticketJsonObj.optInt("MaxVoteMonthNumType");
				// The day and month limits and both toast texts are read only when maxVoteNumType
				// is 2. Otherwise the limits stay 0, and the toast texts stay null until
				// normalizeNulls sets them to "".
				if (maxVoteNumType == 2) {
					sameDayMaxVoteMonthNum = ticketJsonObj.optInt("SameDayMaxVoteMonthNum");
					sameMonthMaxVoteMonthNum = ticketJsonObj.optInt("SameMonthMaxVoteMonthNum");
					toastText24h = ticketJsonObj.optString("ToastText24h");
					toastText1m = ticketJsonObj.optString("ToastText1m");
					Logger.d("TicketItem  mSameDayMaxMonthVoteNum :" + sameDayMaxVoteMonthNum);
					Logger.d("TicketItem  mSameMonthMaxMonthVoteMum :" + sameMonthMaxVoteMonthNum);
				}
				Logger.d("TicketItem  mMaxVoteNumType :" + maxVoteNumType);
				Logger.d("TicketItem  ticket type :" + ticketKind);
			}
			// Read after either branch so both kinds get them. normalizeNulls must come after
			// these reads, because it calls equals on helpUrl, actionUrl and actionText, which are
			// null before this point.
			helpUrl = ticketJsonObj.optString("HelpUrl");
			actionUrl = ticketJsonObj.optString("ActionUrl");
			actionText = ticketJsonObj.optString("ActionText");
			normalizeNulls();
		} catch (Exception e) {
			Logger.exception(e);
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * optString renders a JSON null as the text "null", so each field holding exactly that is
	 * cleared; for example {"Msg":null} first gives msg "null", then "". Each field checked here
	 * must already be non-null: most start as "" or come from optString. The two toast texts get
	 * an explicit null check because only the maxVoteNumType 2 case assigns them.
	 */
	private void normalizeNulls() {
		if (voteLogFansLevel.equals("null")) {
			voteLogFansLevel = "";
		}
		if (time.equals("null")) {
			time = "";
		}
		if (msg.equals("null")) {
			msg = "";
		}
		if (topName.equals("null")) {
			topName = "";
		}

		if (ticketUType.equals("null")) {
			ticketUType = "";
		}
		if (ticketDes.equals("null")) {
			ticketDes = "";
		}
		if (userMonthDes.equals("null")) {
			userMonthDes = "";
		}
		if (comment.equals("null")) {
			comment = "";
		}
		if (differ.equals("null")) {
			differ = "";
		}
		if (ticketTime.equals("null")) {
			ticketTime = "";
		}

		if (bookName.equals("null")) {
			bookName = "";
		}
		if (author.equals("null")) {
			author = "";
		}
		if (imgUrl.equals("null")) {
			imgUrl = "";
		}

		if (helpUrl.equals("null")) {
			helpUrl = "";
		}
		if (actionUrl.equals("null")) {
			actionUrl = "";
		}
		if (maxVoteNumMsg.equals("null")) {
			maxVoteNumMsg = "";
		}
		if (actionText.equals("null")) {
			actionText = "";
		}
		if (toastText24h == null || toastText24h.equals("null")) {
			toastText24h = "";
		}
		if (toastText1m == null || toastText1m.equals("null")) {
			toastText1m = "";
		}
	}
}
