/*
 * Holds one page of tags as BookListSummary objects, plus a count. Both are filled through
 * setters, since no JSON constructor exists here.
 */
package com.jaltelio.QDReader.component.entity.book;

import com.jaltelio.QDReader.component.entity.BookListSummary;

import java.util.ArrayList;
import java.util.List;

public class TagList extends BaseResult {
	private List<BookListSummary> tags = new ArrayList<BookListSummary>();
	private int count;

	public List<BookListSummary> getTags() {
		return tags;
	}

	public void setTags(List<BookListSummary> tags) {
		this.tags = tags;
	}

	public TagList(int pageIndex) {
		super(pageIndex);
	}

	public int getCount() {
		return count;
	}

	/**
	 * count is stored apart from the list, so setCount(10) with three tags keeps both values as
	 * given.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
