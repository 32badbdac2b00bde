/*
 * Turns a JSON array of book objects into BookItem beans, one per object element and in array
 * order. The page index goes to BaseResult.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookItemList extends BaseResult {
	private List<BookItem> items = new ArrayList<BookItem>();

	public List<BookItem> getItems() {
		return items;
	}

	public BookItemList(JSONArray array, int pageIndex) {
		super(pageIndex);
		
		// A null array leaves the list empty.
		if(array == null)
			return;
		
		// Elements that are not JSON objects are skipped, so the item count can be smaller than
		// array.length().
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if(jo != null) {
				BookItem bookItem = new BookItem();
				bookItem.setBookId(jo.optLong("BookId"));
				bookItem.setBookName(jo.optString("BookName"));
				bookItem.setAuthorId(jo.optLong("AuthorId"));
				bookItem.setAuthor(jo.optString("Author"));
				bookItem.setCategoryId(jo.optInt("CategoryId"));
				bookItem.setCategoryName(jo.optString("CategoryName"));
				bookItem.setDescription(jo.optString("Description"));
				bookItem.setBookStatus(jo.optString("BookStatus"));
				bookItem.setWordsCount(jo.optLong("WordsCount"));
				// The read and recommendation totals come from the keys BssReadTotal and
				// BssRecomTotal, not from keys named after the fields.
				bookItem.setReadTotal(jo.optInt("BssReadTotal"));
				bookItem.setRecomTotal(jo.optInt("BssRecomTotal"));
				bookItem.setLastChapterUpdateTime(jo.optLong("LastChapterUpdateTime"));
				bookItem.setLastUpdateChapterName(jo.optString("LastUpdateChapterName"));
				bookItem.setLastVipChapterUpdateTime(jo.optLong("LastVipChapterUpdateTime"));
				bookItem.setLastVipUpdateChapterName(jo.optString("LastVipUpdateChapterName"));
				bookItem.setAlgInfo(jo.optString("AlgInfo"));
				// The extra field of BookItem is never filled here, so getExtra returns null for
				// items built by this constructor.
				bookItem.setIsVip(jo.optInt("IsVip"));
				items.add(bookItem);
			}
		}
	}
}
