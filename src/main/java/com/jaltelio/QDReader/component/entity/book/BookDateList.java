/*
 * Builds one page of BookDateItem entries from a JSON array, in array order.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDateList extends BaseResult {

	private List<BookDateItem> items = new ArrayList<BookDateItem>();

	public BookDateList(int pageIndex) {
		super(pageIndex);
	}

	public BookDateList(JSONArray array, int pageIndex) {
		super(pageIndex);
		
		// A null array gives an empty list, not a null one.
		if(array == null)
			return;
		
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject returns null for elements that are not objects, so an array like
			// [{...}, 7] yields one item.
			JSONObject jo = array.optJSONObject(i);
			if(jo != null) {
				BookDateItem bookItem = new BookDateItem(jo);
				if(bookItem != null)
					items.add(bookItem);
			}
		}
	}
	
	/**
	 * The live list is returned, not a copy, so changes made by callers change this page.
	 */
	public List<BookDateItem> getItems() {
		return items;
	}

	/**
	 * Replaces the list reference outright, and it may be set to null.
	 */
	public void setItems(List<BookDateItem> items) {
		this.items = items;
	}

}
