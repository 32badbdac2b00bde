/*
 * Builds one page of comments from a JSON array. Each object element is handed to the ColumnInfo
 * constructor, and the results are kept in array order.
 */
package com.jaltelio.QDReader.component.entity.book;

import com.jaltelio.QDReader.component.entity.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentList extends BaseResult {

	private List<ColumnInfo> comments = new ArrayList<ColumnInfo>();

	public List<ColumnInfo> getComments() {
		return comments;
	}

	public CommentList(JSONArray array, int pageIndex) {
		super(pageIndex);

		if (array == null)
			return;

		// Elements for which optJSONObject returns null are skipped.
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo != null) {
				ColumnInfo comment = new ColumnInfo(jo);
				if (comment != null)
					comments.add(comment);
			}
		}
	}
}
