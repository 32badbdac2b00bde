/*
 * Holds one book list, meaning a named collection with counts, a label, and the ids of up to three
 * featured books. The constructor reads the scalar fields and then copies the threeBookIds array
 * into a list, and the three index getters read from that list with a default of -1.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListItem {


	private long bookListId;
	private String bookListName;
	private int bookCount;
	private int collectCount;
	private String description;
	private String label;
	// read from an empty key
	private int emptyKeyValue;

	/**
	 * The list starts empty, so an item built without JSON, or without the key, returns -1 from
	 * all three getters.
	 */
	private ArrayList<Integer> threeBookIds = new ArrayList<Integer>();

	/**
	 * For example, with ids [5, 9] getFirstBookId gives 5, getSecondBookId gives 9, and this
	 * method gives -1 because the size is not above 2.
	 */
	public int getThirdBookId() {
		return threeBookIds != null && threeBookIds.size() > 2 ? threeBookIds.get(2) : -1;
	}
	public int getFirstBookId() {
		return threeBookIds != null && threeBookIds.size() > 0 ? threeBookIds.get(0) : -1;
	}
	public int getSecondBookId() {
		return threeBookIds != null && threeBookIds.size() > 1 ? threeBookIds.get(1) : -1;
	}
	
	public long getBookListId() {
		return bookListId;
	}
	public String getBookListName() {
		return bookListName;
	}
	public int getBookCount() {
		return bookCount;
	}
	public int getCollectCount() {
		return collectCount;
	}
	public String getDescription() {
		return description;
	}
	public String getLabel() {
		return label;
	}
	public int getEmptyKeyValue() {
		return emptyKeyValue;
	}

	public BookListItem() {
	}

	public BookListItem(JSONObject jo) {
		if (jo == null)
			return;

		bookListId = jo.optLong("bookListId");
		bookListName = jo.optString("bookListName");
		bookCount = jo.optInt("bookCount");
		collectCount = jo.optInt("collectCount");
		description = jo.optString("description");
		label = jo.optString("label");
		emptyKeyValue = jo.optInt("");

		// The list is cleared and refilled only when the array exists and is non-empty, so an
		// empty array keeps the initial empty list.
		if (jo.has("threeBookIds")) {
			JSONArray list = jo.optJSONArray("threeBookIds");
			if (list != null && list.length() > 0) {
				if (threeBookIds != null)
					threeBookIds.clear();

				// optInt turns non-numeric elements into 0, and elements beyond the third are kept
				// but no getter reads them.
				for (int j = 0; j < list.length(); j++)
					threeBookIds.add(list.optInt(j));
			}
		}

	}
}
