/*
 * Builds one page of BookListItem objects from a JSON array, skipping elements that are not
 * objects.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListList extends BaseResult {

	private List<BookListItem> bookLists = new ArrayList<BookListItem>();

	public List<BookListItem> getBookLists() {
		return bookLists;
	}

	public BookListList(JSONArray array, int pageIndex) {
		super(pageIndex);

		// A null array gives an empty, non-null list.
		if (array == null)
			return;

		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo != null) {
				// Each object is parsed by the BookListItem constructor, which also reads the
				// threeBookIds array.
				BookListItem bookListItem = new BookListItem(jo);
				if (bookListItem != null)
					bookLists.add(bookListItem);
			}
		}
	}
}
