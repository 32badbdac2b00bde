/*
 * Holds one review of a chapter, with the book, chapter and author ids, the like count, the
 * creation time and a quoted passage. It is read from a JSON object whose keys are in camelCase.
 */
package com.jaltelio.QDReader.component.entity.book;

import org.json.JSONObject;

public class ReviewItem {

	private long reviewId;
	private String content;
	private int likeCount;
	private long bookId;
	private String bookName;
	private long chapterId;
	private String chapterName;
	private long authorId;
	private String authorName;
	private long createTime;
	private String referContent;


	public long getReviewId() {
		return reviewId;
	}

	public String getContent() {
		return content;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public long getBookId() {
		return bookId;
	}
	
	public long getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getReferContent() {
		return referContent;
	}

	public String getBookName() {
		return bookName;
	}

	public long getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public ReviewItem() {
	}

	public ReviewItem(JSONObject jo) {
		// A null object leaves every field at null or 0.
		if (jo == null)
			return;

		reviewId = jo.optLong("reviewId");
		content = jo.optString("content");
		likeCount = jo.optInt("likeCount");
		bookId = jo.optLong("bookId");
		bookName = jo.optString("bookName");
		chapterId = jo.optLong("chapterId");
		chapterName = jo.optString("chapterName");
		authorId = jo.optLong("authorId");
		authorName = jo.optString("authorName");
		// createTime is stored but has no getter in this class.
		createTime = jo.optLong("createTime");
		// referContent is read from the key spelled "refferContent", so the JSON must use that
		// exact spelling for the field to be filled.
		referContent = jo.optString("refferContent");

	}
}
