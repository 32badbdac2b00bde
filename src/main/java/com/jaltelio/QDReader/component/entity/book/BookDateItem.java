/*
 * Holds one dated book entry, copied field by field from a JSON object.
 */
package com.jaltelio.QDReader.component.entity.book;

import org.json.JSONObject;

public class BookDateItem {
	private long bookId;
	private String bookName;
	private String title;
	private String dateDesc;
	private long date;
	
	public String getTitle() {
		return title;
	}

	public long getDate() {
		return date;
	}
	
	public BookDateItem() {
	}

	/**
	 * A null object leaves every field at its Java default, null or 0, unlike an absent key, which
	 * yields "" or 0.
	 */
	public BookDateItem(JSONObject jo) {
		if(jo == null)
			return;
		
		bookId = jo.optLong("bookId");
		bookName = jo.optString("bookName");
		title = jo.optString("title");
		dateDesc = jo.optString("dateDesc");
		date = jo.optLong("date");
	}
}
