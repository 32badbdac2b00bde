/*
 * Builds one page of ReviewItem objects from a JSON array, in order, skipping elements that are
 * not objects.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewList extends BaseResult {

	private List<ReviewItem> reviews = new ArrayList<ReviewItem>();

	public ReviewList(JSONArray array, int pageIndex) {
		super(pageIndex);

		// A null array gives an empty list.
		if (array == null)
			return;

		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo != null) {
				ReviewItem bookItem = new ReviewItem(jo);
				if (bookItem != null)
					reviews.add(bookItem);
			}
		}
	}

	public List<ReviewItem> getReviews() {
		return reviews;
	}

}
