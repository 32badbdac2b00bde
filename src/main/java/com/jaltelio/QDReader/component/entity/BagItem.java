/*
 * Reads one bag entry from a JSON object into public fields, taking only the first icon and a wood
 * amount nested under signprize.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagItem {
	public int stage;
	public int bagId;
	public int prizeType;
	public String name;
	public String introduction;
	public String icon;
	public int woodPrize;

	/**
	 * jsonObj must be non-null. A missing sicon array makes icons null, and the resulting
	 * exception is printed with icon left null.
	 */
	public BagItem(JSONObject jsonObj) {
		stage=jsonObj.optInt("istage");
		bagId=jsonObj.optInt("ibagid");
		name=jsonObj.optString("sname");
		introduction=jsonObj.optString("sintroduction");
		prizeType=jsonObj.optInt("iprizetype");
		try {
			JSONArray icons = jsonObj.optJSONArray("sicon");
			icon = icons.optString(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// getJSONObject and getInt throw when signprize or its wood value is missing, so
			// woodPrize of -1 marks an absent prize rather than 0.
			JSONObject jsPrize = jsonObj.getJSONObject("signprize");
			woodPrize = jsPrize.getInt("wood");
		} catch (Exception e) {
			woodPrize = -1;
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

}
