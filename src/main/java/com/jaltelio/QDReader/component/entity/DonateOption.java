/*
 * One donate option read from a JSON object. It holds a back reference to the DonateInfo that
 * created it and its position in that object's option list. Missing keys give 0 or empty text.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class DonateOption {
	final DonateInfo parent;
	public int index;
	public int id;
	public String name;
	public int price;
	public String description;
	public long startDate;
	public long endDate;
	public String imgUrl;

	public DonateOption(DonateInfo parent, int index, JSONObject json) {
		this.parent = parent;
		this.index = index;
		this.id = json.optInt("Id");
		this.name = json.optString("Name");
		this.price = json.optInt("Price");
		this.description = json.optString("Description");
		this.startDate = json.optLong("StartDate");
		this.endDate = json.optLong("EndDate");
		this.imgUrl = json.optString("ImgUrl");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

}
