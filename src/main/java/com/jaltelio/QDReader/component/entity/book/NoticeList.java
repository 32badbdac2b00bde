/*
 * Builds one page of NoticeItem beans from a JSON array, copying nine keys from each object
 * element through setters.
 */
package com.jaltelio.QDReader.component.entity.book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeList extends BaseResult {

	private List<NoticeItem> notices = new ArrayList<NoticeItem>();

	public List<NoticeItem> getNotices() {
		return notices;
	}

	public NoticeList(JSONArray array, int pageIndex) {
		super(pageIndex);

		// A null array leaves the notices list empty.
		if (array == null)
			return;

		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects are skipped, so the list can be shorter than the
			// array.
			JSONObject jo = array.optJSONObject(i);
			if (jo != null) {
				NoticeItem bookItem = new NoticeItem();
				bookItem.setTitle(jo.optString("Title"));
				bookItem.setNoticeId(jo.optLong("NoticeId"));
				bookItem.setAuthorId(jo.optLong("AuthorId"));
				bookItem.setAuthorName(jo.optString("AuthorName"));
				bookItem.setAuthorIcon(jo.optString("AuthorIcon"));
				bookItem.setBookName(jo.optString("BookName"));
				bookItem.setAuthorWords(jo.optString("AuthorWords"));
				bookItem.setEditorWords(jo.optString("EditorWords"));
				// HasReminded is read with optInt, so a non-numeric or missing value becomes 0.
				bookItem.setHasReminded(jo.optInt("HasReminded"));
				notices.add(bookItem);
			}
		}
	}
}
