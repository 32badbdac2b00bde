/*
 * Holds one page of fans: a title, a count, help text, and the fan entries parsed from the
 * FansList array. The page index goes to BaseResult.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansPage extends BaseResult {
	private List<FanEntry> fans = new ArrayList<FanEntry>();
	private String fansTitle;
	private int fansCount;
	private String fansTitleHelp;

	public List<FanEntry> getFans() {
		return fans;
	}

	public FansPage(JSONObject jo, int pageIndex) {
		super(pageIndex);
		
		// A null object leaves the title and help text null, the count 0 and the list empty.
		if(jo == null)
			return;

		fansTitle = jo.optString("FansTitle");
		// fansCount is the number the server reports, and it is not checked against the size of
		// the fans list.
		fansCount = jo.optInt("FansCount");
		fansTitleHelp = jo.optString("FansTitleHelp");
		JSONArray array = jo.optJSONArray("FansList");
		
		// If FansList is missing or not an array, the list stays empty while the title fields are
		// still set.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject fanJson = array.optJSONObject(i);
				if(fanJson != null){
					FanEntry bookItem = new FanEntry();
					// Each entry reads FansName and FansImg, so a missing key gives "".
					bookItem.setName(fanJson.optString("FansName"));
					bookItem.setImage(fanJson.optString("FansImg"));
					fans.add(bookItem);
				}
			}
		}
	}

	public String getFansTitle() {
		return fansTitle;
	}

	public int getFansCount() {
		return fansCount;
	}

	public String getFansTitleHelp() {
		return fansTitleHelp;
	}
}
