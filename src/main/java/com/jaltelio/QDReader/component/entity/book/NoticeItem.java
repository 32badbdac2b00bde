/*
 * Holds one notice about an author and a book, filled only through setters by NoticeList. Several
 * fields, such as authorName, authorIcon and editorWords, have setters but no getters.
 */
package com.jaltelio.QDReader.component.entity.book;

public class NoticeItem {

	private long noticeId;
	private long authorId;
	private String authorName;
	private String authorIcon;
	private String bookName;
	private String authorWords;
	private String editorWords;
	/**
	 * hasReminded is an int flag, not a boolean, and it is 0 when the source key is absent.
	 */
	private int hasReminded;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthorWords() {
		return authorWords;
	}

	public void setAuthorWords(String authorWords) {
		this.authorWords = authorWords;
	}

	public void setEditorWords(String editorWords) {
		this.editorWords = editorWords;
	}

	/**
	 * Returns the raw int flag, so callers compare it to a number.
	 */
	public int getHasReminded() {
		return hasReminded;
	}

	public void setHasReminded(int hasReminded) {
		this.hasReminded = hasReminded;
	}

}
