/*
 * Holds the name, author, category and status strings of one book inside a column; a null JSON
 * object leaves all four strings null while the column link is still stored.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class BookBrief {
	public String bookName;
	public String authorName;
	public String categoryName;
	public String bookStatus;
	/**
	 * The column whose map holds this brief, set even when json is null.
	 */
	final ColumnInfo column;
	public BookBrief(ColumnInfo column, JSONObject json) {
		this.column = column;
		if (json == null) {
		} else {
			bookName = json.optString("bookName");
			authorName = json.optString("authorName");
			categoryName = json.optString("categoryName");
			bookStatus = json.optString("bookStatus");
		}
	}
}
