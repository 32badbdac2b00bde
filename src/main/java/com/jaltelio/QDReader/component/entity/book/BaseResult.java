/*
 * Holds paging state shared by the result classes in this package. The page index is fixed at
 * construction, while the cursor, the hasMore flag and the self flag are set afterwards through
 * setters.
 */
package com.jaltelio.QDReader.component.entity.book;

public class BaseResult {
	protected long cursor;
	protected boolean hasMore;
	/**
	 * pageIndex has no setter, so it keeps the value passed to the constructor.
	 */
	private int pageIndex;

	public BaseResult(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public long getCursor() {
		return cursor;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/** Whether the page shows the signed-in user's own profile. */
	private boolean self;

	public boolean isSelf() {
		return self;
	}

	/**
	 * The setter is named setIsSelf, while the getter is isSelf.
	 */
	public void setIsSelf(boolean self) {
		this.self = self;
	}

}
